/*
 * OK-button listener for the supplier delete-success alert. It empties the supplier table and
 * reloads the list from its first page.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class SupplierRefreshDialogListener implements DialogInterface.OnClickListener {
    final SupplierListHandler handler;

    SupplierRefreshDialogListener(SupplierListHandler supplierListHandler) {
        super();
        this.handler = supplierListHandler;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.handler.activity.tableLayout.removeAllViews();
        // The header row is put back first because removeAllViews also removed it.
        this.handler.activity.tableLayout.addView(this.handler.activity.headerRow);
        // Restarting at page 1 makes SupplierListHandler parse a fresh total before chaining the
        // later pages.
        this.handler.activity.loadPage(1);
    }
}
