/*
 * Click listener for a list row's view link that opens SsInvoicingDetailActivity for the record
 * whose ID is the clicked view's tag.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;

final class InvoicingRecordClickListener implements View.OnClickListener {
    final SsInvoicingListActivity activity;

    InvoicingRecordClickListener(SsInvoicingListActivity ssInvoicingListActivity) {
        this.activity = ssInvoicingListActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String recordId = (String) view.getTag();
        Intent intent = new Intent(this.activity, SsInvoicingDetailActivity.class);
        // The tag is set by InvoicingListHandler2 to the row's invoicingRecordId, and the detail
        // screen receives it under the key InvoicingRecordID.
        intent.putExtra("InvoicingRecordID", recordId);
        this.activity.startActivity(intent);
    }
}
