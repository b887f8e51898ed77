/*
 * Cancel-button listener for the invoicing delete prompt. Its onClick is empty, so choosing cancel
 * runs no code here.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class DeleteInvoicingCancelListener implements DialogInterface.OnClickListener {
    DeleteInvoicingCancelListener() {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
