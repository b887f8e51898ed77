/*
 * Finishes the product import activity when the success alert's button is pressed, reaching the
 * activity through the handler that built the alert.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class ImportFinishDialogListener implements DialogInterface.OnClickListener {
    final ImportHandler importHandler;

    ImportFinishDialogListener(ImportHandler importHandler) {
        this.importHandler = importHandler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        importHandler.activity.finish();
    }
}
