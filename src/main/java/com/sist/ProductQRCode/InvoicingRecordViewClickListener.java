/*
 * Opens InvoicingDetailActivity for the record whose id a list row's view cell carries in its tag,
 * passed as "InvoicingRecordID". The cast requires the tag to be a String.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;

final class InvoicingRecordViewClickListener implements View.OnClickListener {
    final InvoicingListActivity activity;

    InvoicingRecordViewClickListener(InvoicingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String recordId = (String) view.getTag();
        Intent intent = new Intent(activity, InvoicingDetailActivity.class);
        intent.putExtra("InvoicingRecordID", recordId);
        activity.startActivity(intent);
    }
}
