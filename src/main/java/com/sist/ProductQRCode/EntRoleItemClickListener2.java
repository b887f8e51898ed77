/*
 * Opens the enterprise screen for a tapped row like EntItemClickListener4, sending MainID from
 * tv_sub_id and EntName from tv_content, and adds EntRole 2 alongside ObjectImageType 1.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.androidapp.R;

final class EntRoleItemClickListener2 implements AdapterView.OnItemClickListener {
    final ProductDetailInfoActivity activity;

    EntRoleItemClickListener2(ProductDetailInfoActivity productDetailInfoActivity) {
        this.activity = productDetailInfoActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
        TextView textViewContent = (TextView) view.findViewById(R.id.tv_content);
        TextView textViewSubId = (TextView) view.findViewById(R.id.tv_sub_id);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.layout_second);
        // Only rows with a visible layout_second respond; in ProductDetailAdapter2 only those rows
        // carry an id in tv_sub_id, and tapping any other row does nothing.
        if (linearLayout.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent(activity, EntActivity.class);
            intent.putExtra("MainID", textViewSubId.getText());
            intent.putExtra("EntName", textViewContent.getText());
            intent.putExtra("ObjectImageType", 1);
            intent.putExtra("EntRole", 2);
            activity.startActivity(intent);
        }
    }
}
