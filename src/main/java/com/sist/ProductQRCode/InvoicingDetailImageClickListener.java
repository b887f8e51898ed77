/*
 * Opens CertImageViewActivity when the attachment flipper is tapped, passing the detail activity's
 * recordId as "ObjectID" and image type 0, and reaching the activity through the handler that
 * created the listener.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;

final class InvoicingDetailImageClickListener implements View.OnClickListener {
    final InvoicingDetailHandler handler;

    InvoicingDetailImageClickListener(InvoicingDetailHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(handler.activity, CertImageViewActivity.class);
        intent.putExtra("ObjectID", handler.activity.recordId);
        intent.putExtra("ObjectImageType", 0);
        handler.activity.startActivity(intent);
    }
}
