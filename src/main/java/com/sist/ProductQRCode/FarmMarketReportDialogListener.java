/*
 * Closes AddFarmMarketReportInfoActivity when OK is pressed on the success alert, which ends the
 * report screen after a confirmed upload.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class FarmMarketReportDialogListener implements DialogInterface.OnClickListener {
    final FarmMarketReportHandler handler;

    FarmMarketReportDialogListener(final FarmMarketReportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.handler.activity.finish();
    }
}
