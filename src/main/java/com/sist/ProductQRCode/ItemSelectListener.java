/*
 * List-dialog listener that shows the chosen region name on the region button; items must be the
 * array the dialog was built from, so the tapped index picks the matching name.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class ItemSelectListener implements DialogInterface.OnClickListener {
    final AuthenticationActivity activity;
    final String[] items;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.regionNameButton.setText(items[which]);
    }

    ItemSelectListener(AuthenticationActivity activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }
}
