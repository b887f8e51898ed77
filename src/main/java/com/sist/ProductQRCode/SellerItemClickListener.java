/*
 * Opens EntActivity for a tapped seller row, reading the enterprise id from tv_sub_id and the name
 * from tv_content, both filled by InfoAdapter. It also sends ObjectImageType 1 and EntRole 2.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.androidapp.R;

final class SellerItemClickListener implements AdapterView.OnItemClickListener {
    final HkProductDetailInfoActivity activity;

    SellerItemClickListener(HkProductDetailInfoActivity hkpdActivity) {
        activity = hkpdActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapter, View v, int i, long l) {
        TextView tvContent = (TextView) v.findViewById(R.id.tv_content);
        TextView tvSubId = (TextView) v.findViewById(R.id.tv_sub_id);
        LinearLayout inLayout = (LinearLayout) v.findViewById(R.id.layout_second);
        // Only rows whose second section is visible hold a current objectId, because InfoAdapter
        // shows that section only when hasSecond is set. On other rows tv_sub_id may keep a
        // recycled row's value, so they are ignored.
        if (inLayout.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent(activity, EntActivity.class);
            intent.putExtra("MainID", tvSubId.getText());
            intent.putExtra("EntName", tvContent.getText());
            intent.putExtra("ObjectImageType", 1);
            intent.putExtra("EntRole", 2);
            activity.startActivity(intent);
        }
    }

}
