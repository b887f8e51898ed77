/*
 * A dialog button listener that finishes the certificate activity held by the upload handler once
 * the success alert is acknowledged.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final  class FinishOnClickListener4 implements
        DialogInterface.OnClickListener {
    final CertUploadHandler2 handler;

    FinishOnClickListener4(CertUploadHandler2 handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.handler.activity.finish();

    }
}
