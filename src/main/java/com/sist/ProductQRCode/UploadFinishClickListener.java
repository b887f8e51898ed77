/*
 * Finishes the upload activity when the user confirms the success alert shown by UploadHandler.
 * The field named activity holds the handler, whose own activity is the one that gets finished.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class UploadFinishClickListener implements android.content.DialogInterface.OnClickListener {
    final UploadHandler activity;

    UploadFinishClickListener(UploadHandler uploadHandler) {
        activity = uploadHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.activity.finish();
    }
}
