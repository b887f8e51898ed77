/*
 * Dialog button listener that closes the authentication activity once a submission has been
 * accepted in AuthHandler.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class AuthFinishClickListener implements DialogInterface.OnClickListener {
    final AuthHandler handler;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        handler.activity.finish();
    }

    AuthFinishClickListener(AuthHandler handler) {
        this.handler = handler;
    }
}
