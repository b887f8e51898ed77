/*
 * Confirm button of the install-permission dialog: opens the system permission settings through
 * the activity, then dismisses the dialog while the activity stays open.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final InstallPermissionActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.openPermissionSettings();
        this.activity.dialog.dismiss();
    }

    ConfirmClickListener(InstallPermissionActivity activity) {
        this.activity = activity;
    }
}
