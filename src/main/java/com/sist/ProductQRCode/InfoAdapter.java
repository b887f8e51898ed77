/*
 * Turns a list of InfoRow objects into simple_list_item rows for the product detail screen. Each
 * row has a title, a value, optional second and third sections, and an arrow that shows for
 * clickable rows. The activity or its handler assigns items directly and then invalidates the
 * adapter. A null list renders as no rows. The second section also writes objectId into tv_sub_id,
 * where the item click listeners read it back.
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

public final class InfoAdapter extends BaseAdapter {
    final HkProductDetailInfoActivity activity;

    /**
     * items starts null, so the list stays empty until rows are assigned. The context is used only
     * to obtain the inflater.
     */
    public InfoAdapter(HkProductDetailInfoActivity hkpdActivity, Context context) {
        super();
        activity = hkpdActivity;
        items = null;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        // Null items means a count of zero, so the ListView requests no rows at all.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with their rows after items is
        // replaced.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // 缓存
        View localView = convertView;
        // convertView is a recycled row of the same layout. Reusing it avoids inflating per row,
        // but it may still show another row's text and visibility, so every part below is set
        // again on each call.
        if (localView == null) {
            // With a null parent, the layout's root layout parameters are not applied.
            localView = inflater.inflate(R.layout.simple_list_item, null);
        }
        // If items is null the row is returned unfilled. Normally this never happens, because the
        // count is zero then.
        if (items == null) {
            return localView;
        }
        InfoRow row = items.get(position);
        TextView tvTitle = (TextView) localView.findViewById(R.id.tv_title);
        tvTitle.setText(row.label);
        // A label that is empty, or the literal text null in any letter case, hides the title. For
        // example, a label of "NULL" hides it exactly as "" does.
        if (TextUtils.isEmpty(row.label) || "null".equalsIgnoreCase(row.label)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
        }
        TextView tvContent = (TextView) localView.findViewById(R.id.tv_content);
        tvContent.setText(row.value);
        ImageView imageArrow = (ImageView) localView.findViewById(R.id.imageview_arrow);
        LinearLayout layoutSub = (LinearLayout) localView.findViewById(R.id.layout_second);
        // Each optional section is set to VISIBLE or GONE on every call, so a recycled view never
        // keeps the previous row's state.
        if (row.hasSecond) {
            layoutSub.setVisibility(View.VISIBLE);
            TextView tvSubTitle = (TextView) localView.findViewById(R.id.tv_sub_title);
            tvSubTitle.setText(row.secondLabel);
            TextView tvSubContent = (TextView) localView.findViewById(R.id.tv_sub_content);
            tvSubContent.setText(row.secondValue);
            // objectId goes into a view so the item click listeners can read it back from the row.
            TextView tvSubId = (TextView) localView.findViewById(R.id.tv_sub_id);
            tvSubId.setText(row.objectId);
        } else {
            layoutSub.setVisibility(View.GONE);
        }
        LinearLayout layoutThird = (LinearLayout) localView.findViewById(R.id.layout_third);
        if (row.hasThird) {
            layoutThird.setVisibility(View.VISIBLE);
            TextView tvThirdTitle = (TextView) localView.findViewById(R.id.tv_third_title);
            tvThirdTitle.setText(row.thirdLabel);
            TextView tvThirdContent = (TextView) localView.findViewById(R.id.tv_third_content);
            tvThirdContent.setText(row.thirdValue);
        } else {
            layoutThird.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the arrow's space in the layout whether or not the row
        // is clickable.
        if (row.clickable) {
            imageArrow.setVisibility(View.VISIBLE);
        } else {
            imageArrow.setVisibility(View.INVISIBLE);
        }
        return localView;
    }

    /**
     * After replacing this list, callers must notify the adapter, as ResultHandler2 does with
     * notifyDataSetInvalidated.
     */
    List<InfoRow> items = null;
    private LayoutInflater inflater;
}
