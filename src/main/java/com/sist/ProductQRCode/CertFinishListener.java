/*
 * Closes the certificate-adding activity when the success dialog's button is pressed, reaching it
 * through the handler that showed the dialog.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

/**
 * 证照上传完成关闭事件.
 */
final class CertFinishListener implements DialogInterface.OnClickListener {
    final CertUploadHandler owner;

    CertFinishListener(CertUploadHandler handler) {
        this.owner = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.owner.finish();
    }
}
