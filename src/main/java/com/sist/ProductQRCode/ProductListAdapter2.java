/*
 * Backs the product ListView by appending each loaded page of ProductSummary rows and binding id,
 * name and barcode into reused row views. The list starts null and is created on the first append,
 * so count and item lookups treat null as empty. The fragment clears the list on each new search.
 */
package com.sist.ProductQRCode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public final class ProductListAdapter2 extends BaseAdapter {
    final ProductListFragment owner;
    
    private LayoutInflater inflater;
    private List<com.sist.ProductQRCode.DataModel.ProductSummary> products = null;

    public ProductListAdapter2(ProductListFragment owner, Context context) {
        super();
        this.owner = owner;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Empties the list but keeps the instance, so later appends reuse it; before any append this
     * does nothing.
     */
    public final void clear() {
        if (products != null) {
            products.clear();
        }
    }

    /**
     * Appends rather than replaces, so pages accumulate; the argument must be non-null for addAll.
     */
    public final void addProducts(List<com.sist.ProductQRCode.DataModel.ProductSummary> products) {
        if (this.products == null) {
            this.products = new ArrayList<com.sist.ProductQRCode.DataModel.ProductSummary>();
        }

        this.products.addAll(products);
    }

    @Override
    public final int getCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public final Object getItem(int position) {
        return products == null ? null : products.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the ListView supplies one and inflates a new row only when
        // none exists.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.product_list_item, null);
        }

        if (products == null) {
            return convertView;
        }

        ((TextView) convertView.findViewById(R.id.tv_productid))
                .setText(products.get(position).productId);
        ((TextView) convertView.findViewById(R.id.tv_productname))
                .setText(products.get(position).productName);

        TextView barCodeTextView = (TextView) convertView.findViewById(R.id.tv_barcode);
        barCodeTextView.setText("商品条码：" + products.get(position).barCode);
        // Stores the bare barcode as the tag so the click listener can read it without the label
        // prefix.
        barCodeTextView.setTag(products.get(position).barCode);

        return convertView;
    }
}
