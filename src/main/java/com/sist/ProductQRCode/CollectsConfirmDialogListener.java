package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class CollectsConfirmDialogListener implements DialogInterface.OnClickListener {
    final CollectsActivity activity;

    CollectsConfirmDialogListener(CollectsActivity collectsActivity) {
        this.activity = collectsActivity;
    }

    /**
     * Asks the server whether the barcode last scanned is collected (queryProductRecord), as held on the activity.
     */
    public final void onClick(DialogInterface dialogInterface, int i) {
        CollectsActivity.queryProductRecord(this.activity, this.activity.scanResult);
    }
}
