/*
 * OK listener of the upload-success dialog that closes the supermarket report activity reached
 * through the handler.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class SubmitSuccessListener implements DialogInterface.OnClickListener {
    final SubmitHandler handler;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.handler.activity.finish();
    }

    SubmitSuccessListener(SubmitHandler handler) {
        this.handler = handler;
    }
}
