/*
 * When the user accepts the no-product-found alert, unlocks the product fields for manual entry
 * without filling them. The name, brand and net content inputs are always enabled; the
 * manufacturer, manufacturer address and scNoInput fields are enabled only for entRole 2, 3, 6 or
 * 11, the same roles as ImportHandler's success path.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;
import android.view.View;

final class ImportRetryDialogListener implements DialogInterface.OnClickListener {
    final ImportHandler importHandler;

    ImportRetryDialogListener(ImportHandler importHandler) {
        this.importHandler = importHandler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        importHandler.activity.productInfoLayout.setVisibility(View.VISIBLE);
        importHandler.activity.productNameInput.setEnabled(true);
        importHandler.activity.productBrandInput.setEnabled(true);
        importHandler.activity.netContentInput.setEnabled(true);
        if (importHandler.activity.entRole == 2 || importHandler.activity.entRole == 3 || importHandler.activity.entRole == 6 || importHandler.activity.entRole == 11) {
            importHandler.activity.manufactureInput.setEnabled(true);
            importHandler.activity.manufactureAddressInput.setEnabled(true);
            importHandler.activity.scNoInput.setEnabled(true);
        }
    }
}
