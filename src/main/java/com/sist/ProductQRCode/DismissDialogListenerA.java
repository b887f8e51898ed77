/*
 * Dialog button handler that closes the activity's region dialog, ignoring both the interface
 * passed in and which button was pressed.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class DismissDialogListenerA implements DialogInterface.OnClickListener {
    final AuthenticationActivity activity;

    DismissDialogListenerA(AuthenticationActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        activity.regionDialog.dismiss();
    }
}
