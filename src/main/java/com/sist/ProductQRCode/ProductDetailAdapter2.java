/*
 * Binds a list of InfoItem2 entries to simple_list_item rows, each with a title and content plus
 * an optional second and third line and an arrow. The items field is set from outside after
 * construction and starts null, and while it is null the list reports no rows. Row views are
 * reused, so every optional part is shown or hidden on each bind to avoid leftovers from an
 * earlier item.
 */
package com.sist.ProductQRCode;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.androidapp.R;

import java.util.List;

public final class ProductDetailAdapter2 extends BaseAdapter {
    final ProductDetailInfoActivity activity;
    /**
     * Package-visible so the owning screen can swap the list; as with any BaseAdapter,
     * notifyDataSetChanged is needed after replacing it for the rows to refresh.
     */
    List<InfoItem2> items = null;
    private LayoutInflater inflater;

    public ProductDetailAdapter2(ProductDetailInfoActivity productDetailInfoActivity, Context context) {
        this.activity = productDetailInfoActivity;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public final Object getItem(int i){
        if (this.items == null) {
            return null;
        }
        return this.items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when items changes.
        return i;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // Inflated with a null parent, so the layout params on the root of simple_list_item
            // are not applied.
            convertView = inflater.inflate(R.layout.simple_list_item, null);
        }
        // With no items, a reused row is returned as it was bound before, unchanged.
        if (items == null) {
            return convertView;
        }
        InfoItem2 infoItem = items.get(position);
        TextView textViewTitle = (TextView) convertView.findViewById(R.id.tv_title);
        textViewTitle.setText(infoItem.label);
        // A label that is empty or the literal text "null", in any case, hides the title; the text
        // is still set first.
        if (TextUtils.isEmpty(infoItem.label) || "null".equalsIgnoreCase(infoItem.label)) {
            textViewTitle.setVisibility(View.GONE);
        } else {
            textViewTitle.setVisibility(View.VISIBLE);
        }
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(infoItem.value);
        ImageView imageViewArrow = (ImageView) convertView.findViewById(R.id.imageview_arrow);
        LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.layout_second);
        // tv_sub_id receives itemId only here, and the enterprise click listeners read that text
        // as MainID.
        if (infoItem.hasSecond) {
            linearLayout.setVisibility(View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.tv_sub_title)).setText(infoItem.secondLabel);
            ((TextView) convertView.findViewById(R.id.tv_sub_content)).setText(infoItem.secondValue);
            ((TextView) convertView.findViewById(R.id.tv_sub_id)).setText(infoItem.itemId);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
        LinearLayout linearLayout2 = (LinearLayout) convertView.findViewById(R.id.layout_third);
        if (infoItem.hasThird) {
            linearLayout2.setVisibility(View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.tv_third_title)).setText(infoItem.thirdLabel);
            ((TextView) convertView.findViewById(R.id.tv_third_content)).setText(infoItem.thirdValue);
        } else {
            linearLayout2.setVisibility(View.GONE);
        }
        if (infoItem.clickable) {
            imageViewArrow.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space, so the content lines up whether
            // or not the row is clickable.
            imageViewArrow.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
