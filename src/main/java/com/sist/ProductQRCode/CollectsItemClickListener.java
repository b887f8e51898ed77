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

    /**
     * Flat-list counterpart of the child click, with the same preference key and request code
     * 1002. The previous row is reset to rect_white_bg instead of round_default, and no group is
     * recorded.
     */
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        this.activity.selectedEnterprise = (com.sist.ProductQRCode.DataModel.EnterpriseInfo2) this.activity.entListAdapter.getItem(i);
        AppUtils.putStringPref(this.activity.context, "Collection", "Supermarket_MainID", this.activity.selectedEnterprise.mainId);
        if (this.activity.selectedView != null) {
            this.activity.selectedView.setBackgroundResource(R.drawable.rect_white_bg);
        }
        this.activity.selectedView = view;
        this.activity.selectedView.setBackgroundResource(R.drawable.round_checked);
        this.activity.selectedPosition = i;
        this.activity.startActivityForResult(new Intent(this.activity, CaptureActivity.class), 1002);
    }
}
