/*
 * Deny button of the install-permission dialog: reports the refusal to the waiting
 * InstallCallback, if any, then closes the dialog and the permission activity.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final InstallPermissionActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The static callback can be unset; the dialog and activity still close then.
        if (InstallPermissionActivity.pendingCallback != null) {
            InstallPermissionActivity.pendingCallback.onDeny();
        }

        this.activity.dialog.dismiss();
        this.activity.finish();
    }

    CancelClickListener(InstallPermissionActivity activity) {
        this.activity = activity;
    }
}
