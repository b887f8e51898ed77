/*
 * OK-button listener for the delete-success alert on the invoicing detail screen. It empties the
 * item table and reloads the invoicing info.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class RefreshDialogListener implements DialogInterface.OnClickListener {
    final InvoicingDetailHandler2 handler;

    RefreshDialogListener(InvoicingDetailHandler2 invoicingDetailHandler2) {
        super();
        this.handler = invoicingDetailHandler2;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.handler.activity.tableLayout.removeAllViews();
        // The header row is put back first because removeAllViews also removed it; reloaded rows
        // then follow the header.
        this.handler.activity.tableLayout.addView(this.handler.activity.headerRow);
        this.handler.activity.loadInvoicingInfo();
    }
}
