/*
 * Handles a tap in the flat seller list, matching the grouped-list child click. It stores the
 * tapped seller as sessionInfo and saves its mainId under Supermarket_MainID in the "Collection"
 * preferences. It then highlights the row, records its position in childPosition and opens
 * CaptureActivity with request code 1002.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

final class CollectsItemClickListener implements AdapterView.OnItemClickListener {
    final CollectsActivity activity;

    CollectsItemClickListener(CollectsActivity collectsActivity) {
        this.activity = collectsActivity;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        this.activity.sessionInfo = (com.sist.ProductQRCode.DataModel.EnterpriseInfo2) this.activity.listAdapter.getItem(i);
        AppUtils.putStringPref(this.activity.context, "Collection", "Supermarket_MainID", this.activity.sessionInfo.mainId);
        if (this.activity.clickedView != null) {
            // The previous row is reset to rect_white_bg here, while the grouped list uses
            // round_default.
            this.activity.clickedView.setBackgroundResource(R.drawable.rect_white_bg);
        }
        this.activity.clickedView = view;
        this.activity.clickedView.setBackgroundResource(R.drawable.round_checked);
        this.activity.childPosition = i;
        this.activity.startActivityForResult(new Intent(this.activity, CaptureActivity.class), 1002);
    }
}
