/*
 * Writes the chosen certificate type into the activity's certNameButton when a list entry is
 * clicked. which is used as an index into items, so items must match the dialog's entries in
 * order.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

/**
 * 证照类型选择对话框点击事件.
 */
final class CertTypeSelectListener implements DialogInterface.OnClickListener {
    final String[] items;
    final CertAddActivity activity;

    CertTypeSelectListener(CertAddActivity activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.certNameButton.setText(this.items[which]);
    }
}
