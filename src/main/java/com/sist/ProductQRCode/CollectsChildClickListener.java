/*
 * Handles the choice of a seller in the grouped list. It stores the seller as the activity's
 * sessionInfo and saves its mainId in the "Collection" preferences under Supermarket_MainID. It
 * then moves the highlight from the previously clicked row to this one, records the group and
 * child positions, and opens CaptureActivity with request code 1002 to scan a barcode.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

final class CollectsChildClickListener implements ExpandableListView.OnChildClickListener {
    final CollectsActivity activity;

    CollectsChildClickListener(CollectsActivity collectsActivity) {
        this.activity = collectsActivity;
    }

    public final boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i2, long j) {
        this.activity.sessionInfo = (com.sist.ProductQRCode.DataModel.EnterpriseInfo2) this.activity.expandableAdapter.getChild(i, i2);
        AppUtils.putStringPref(this.activity.context, "Collection", "Supermarket_MainID", this.activity.sessionInfo.mainId);
        if (this.activity.clickedView != null) {
            this.activity.clickedView.setBackgroundResource(R.drawable.round_default);
        }
        this.activity.clickedView = view;
        this.activity.clickedView.setBackgroundResource(R.drawable.round_checked);
        this.activity.groupPosition = i;
        this.activity.childPosition = i2;
        this.activity.startActivityForResult(new Intent(this.activity, CaptureActivity.class), 1002);
        // Returning true marks the click as handled.
        return true;
    }
}
