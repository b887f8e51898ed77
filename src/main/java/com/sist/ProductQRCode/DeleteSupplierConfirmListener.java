/*
 * Confirm-button listener for the supplier delete prompt. It keeps the supplier ID captured at
 * click time and hands it, with the owning activity, to SsSupplierListActivity.deleteSupplier.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class DeleteSupplierConfirmListener implements DialogInterface.OnClickListener {
    final DeleteSupplierClickListener listener;
    final String supplierID;

    DeleteSupplierConfirmListener(DeleteSupplierClickListener deleteSupplierClickListener, String supplierID) {
        this.listener = deleteSupplierClickListener;
        this.supplierID = supplierID;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The activity is reached through the click listener that created this one.
        SsSupplierListActivity.deleteSupplier(this.listener.activity, this.supplierID);
    }
}
