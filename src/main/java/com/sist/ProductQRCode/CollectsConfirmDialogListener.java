package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class CollectsConfirmDialogListener implements DialogInterface.OnClickListener {
    final CollectsActivity activity;

    CollectsConfirmDialogListener(CollectsActivity collectsActivity) {
        this.activity = collectsActivity;
    }

    /**
     * Opens the customer dialog for the barcode last scanned, as held on the activity.
     */
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.showCustomerDialog(this.activity.barCode);
    }
}
