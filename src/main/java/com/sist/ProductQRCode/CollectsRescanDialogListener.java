/*
 * Reopens the barcode scanner from a dialog button by starting CaptureActivity for a result with
 * request code 1002, the same code the list click listeners use.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;
import android.content.Intent;

final class CollectsRescanDialogListener implements DialogInterface.OnClickListener {
    final CollectsActivity activity;

    CollectsRescanDialogListener(CollectsActivity collectsActivity) {
        this.activity = collectsActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.startActivityForResult(new Intent(this.activity, CaptureActivity.class), 1002);
    }
}
