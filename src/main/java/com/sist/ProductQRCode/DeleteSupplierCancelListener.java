/*
 * Cancel-button listener for the supplier delete prompt. Its onClick is empty, so choosing cancel
 * runs no code here.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class DeleteSupplierCancelListener implements DialogInterface.OnClickListener {
    DeleteSupplierCancelListener() {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
