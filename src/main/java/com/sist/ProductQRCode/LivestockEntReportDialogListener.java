/*
 * Closes AddLivestockEntReportInfoActivity when OK is pressed on the success alert after a
 * confirmed upload.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class LivestockEntReportDialogListener implements DialogInterface.OnClickListener {
    final LivestockEntReportHandler handler;

    LivestockEntReportDialogListener(final LivestockEntReportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.handler.activity.finish();
    }
}
