/*
 * Opens the enterprise screen for a tapped list row, sending the row's tv_sub_id text as MainID,
 * its tv_content text as EntName, and ObjectImageType fixed at 1.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.androidapp.R;

final class EntItemClickListener4 implements AdapterView.OnItemClickListener {
    final ProductDetailInfoActivity activity;

    EntItemClickListener4(ProductDetailInfoActivity productDetailInfoActivity) {
        this.activity = productDetailInfoActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
        TextView textViewContent = (TextView) view.findViewById(R.id.tv_content);
        TextView textViewSubId = (TextView) view.findViewById(R.id.tv_sub_id);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.layout_second);
        // Rows whose layout_second is hidden or invisible are ignored; in ProductDetailAdapter2
        // that layout is shown, and tv_sub_id filled with the item id, only for items with
        // hasSecond set.
        if (linearLayout.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent(activity, EntActivity.class);
            intent.putExtra("MainID", textViewSubId.getText());
            intent.putExtra("EntName", textViewContent.getText());
            intent.putExtra("ObjectImageType", 1);
            activity.startActivity(intent);
        }
    }
}
