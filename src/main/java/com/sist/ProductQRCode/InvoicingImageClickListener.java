/*
 * Flipper click listener that opens CertImageViewActivity for the current invoicing record,
 * reaching the activity through the handler that created it.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;

final class InvoicingImageClickListener implements View.OnClickListener {
    final InvoicingDetailHandler2 handler;

    InvoicingImageClickListener(InvoicingDetailHandler2 invoicingDetailHandler2) {
        super();
        this.handler = invoicingDetailHandler2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Intent intent = new Intent(this.handler.activity, CertImageViewActivity.class);
        intent.putExtra("ObjectID", this.handler.activity.invoicingRecordId);
        // Image type 0 is passed alongside the record ID taken from the activity's
        // invoicingRecordId.
        intent.putExtra("ObjectImageType", 0);
        this.handler.activity.startActivity(intent);
    }
}
