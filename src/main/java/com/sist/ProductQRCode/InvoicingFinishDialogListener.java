/*
 * Closes AddSsInvoicingtInfoActivity when OK is pressed on the ledger success alert.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class InvoicingFinishDialogListener implements DialogInterface.OnClickListener {
    final InvoicingHandler handler;

    InvoicingFinishDialogListener(final InvoicingHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.handler.activity.finish();
    }
}
