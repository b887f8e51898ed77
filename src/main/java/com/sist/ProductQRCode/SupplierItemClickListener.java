/*
 * Opens EntActivity for a tapped supplier row with MainID from tv_sub_id, EntName from tv_content
 * and ObjectImageType 1. It follows the seller listener's flow, but it sends no EntRole extra.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.androidapp.R;

final class SupplierItemClickListener implements AdapterView.OnItemClickListener {
    final HkProductDetailInfoActivity activity;

    SupplierItemClickListener(HkProductDetailInfoActivity hkpdActivity) {
        activity = hkpdActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapter, View v, int i, long l) {
        TextView tvContent = (TextView) v.findViewById(R.id.tv_content);
        TextView tvSubId = (TextView) v.findViewById(R.id.tv_sub_id);
        LinearLayout inLayout = (LinearLayout) v.findViewById(R.id.layout_second);
        // Rows without a visible second section may hold a stale id left over from a recycled
        // view, so a tap on them does nothing.
        if (inLayout.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent(activity, EntActivity.class);
            intent.putExtra("MainID", tvSubId.getText());
            intent.putExtra("EntName", tvContent.getText());
            intent.putExtra("ObjectImageType", 1);
            activity.startActivity(intent);
        }
    }

}
