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

    /**
     * Stores the child's mainId under Collection/Supermarket_MainID and moves the highlight from
     * the previous row to this one. It records group and child positions and opens the scanner
     * with request code 1002. Returning true marks the click as handled.
     */
    public final boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i2, long j) {
        this.activity.selectedEnterprise = (com.sist.ProductQRCode.DataModel.EnterpriseInfo2) this.activity.groupAdapter.getChild(i, i2);
        AppUtils.putStringPref(this.activity.context, "Collection", "Supermarket_MainID", this.activity.selectedEnterprise.mainId);
        if (this.activity.selectedView != null) {
            this.activity.selectedView.setBackgroundResource(R.drawable.round_default);
        }
        this.activity.selectedView = view;
        this.activity.selectedView.setBackgroundResource(R.drawable.round_checked);
        this.activity.selectedGroup = i;
        this.activity.selectedPosition = i2;
        this.activity.startActivityForResult(new Intent(this.activity, CaptureActivity.class), 1002);
        return true;
    }
}
