/*
 * Confirm-button listener for the invoicing delete prompt. It keeps the record ID captured when
 * the delete control was clicked and passes it, with the owning activity, to
 * SsInvoicingDetailActivity.deleteInvoicing.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class DeleteInvoicingConfirmListener implements DialogInterface.OnClickListener {
    final DeleteInvoicingClickListener listener;
    final String recordId;

    DeleteInvoicingConfirmListener(DeleteInvoicingClickListener deleteInvoicingClickListener, String recordId) {
        super();
        this.listener = deleteInvoicingClickListener;
        this.recordId = recordId;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The activity is reached through the click listener that created this one.
        SsInvoicingDetailActivity.deleteInvoicing(this.listener.activity, this.recordId);
    }
}
