/*
 * Binds ProductSummary items to product_list_item rows for the products list. The list starts null
 * and is created and appended to by ProductsHandler as pages arrive, while clear() empties it for
 * a new search.
 */
package com.sist.ProductQRCode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sist.ProductQRCode.DataModel.ProductSummary;
import com.sun.androidapp.R;

import java.util.List;

// 产品列表适配器
public final class ProductsAdapter extends BaseAdapter {
    /**
     * 同类产品查询
     */

    final ProductsActivity activity;

    /**
     * Null until the first page of results; each member that reads it treats null as an empty
     * list.
     */
    List<ProductSummary> items = null;
    private LayoutInflater inflater;

    public ProductsAdapter (ProductsActivity activity, Context context) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
    }

    public final void clear() {
        if(this.items != null) {
            this.items.clear();
        }
    }

    @Override
    public final int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items == null ? null : this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // Reuses the recycled row view when one is given; inflating with a null parent means the
        // layout root's parameters are not applied.
        if(view == null){
            view = this.inflater.inflate(R.layout.product_list_item, null);
        }
        if(this.items == null){
            return view;
        }
        ((TextView)view.findViewById(R.id.tv_productid)).setText(this.items.get(position).productId);
        ((TextView)view.findViewById(R.id.tv_productname)).setText(this.items.get(position).productName);

        TextView barCode = ((TextView)view.findViewById(R.id.tv_barcode));
        // The text shows a label plus the code, while the tag keeps the bare code for
        // ProductItemClickListener3 to pass on; e.g. barcode 6901234 is shown as 商品条码：6901234 and
        // tagged 6901234.
        barCode.setText("商品条码：" + this.items.get(position).barCode);
        barCode.setTag(this.items.get(position).barCode);
        return view;
    }
}
