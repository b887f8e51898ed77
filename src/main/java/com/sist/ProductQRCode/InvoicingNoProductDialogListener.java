/*
 * Runs when the no-product alert is acknowledged. It shows the product section and enables the
 * name and net content inputs so the user can enter them by hand, as the success path of
 * InvoicingHandler does, but without setting any text.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;
import android.view.View;

final class InvoicingNoProductDialogListener implements DialogInterface.OnClickListener {
    final InvoicingHandler handler;

    InvoicingNoProductDialogListener(final InvoicingHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.handler.activity.productInfoLayout.setVisibility(View.VISIBLE);
        this.handler.activity.productNameInput.setEnabled(true);
        this.handler.activity.productNetContentInput.setEnabled(true);
    }
}
