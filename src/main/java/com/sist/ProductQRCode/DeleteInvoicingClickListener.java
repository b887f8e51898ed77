/*
 * Click listener for an invoicing row's delete control. It asks the user to confirm, pairing a
 * confirm listener that carries the record ID with a cancel listener that does nothing.
 */
package com.sist.ProductQRCode;

import android.view.View;

import com.sist.ProductQRCode.util.AppUtils;

final class DeleteInvoicingClickListener implements View.OnClickListener {
    final SsInvoicingDetailActivity activity;

    DeleteInvoicingClickListener(SsInvoicingDetailActivity ssInvoicingDetailActivity) {
        this.activity = ssInvoicingDetailActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The record ID comes from the clicked view's tag, so that tag must hold a String or the
        // cast fails.
        AppUtils.showAlertWithOkCancel(this.activity.context, "是否删台账信息？", new DeleteInvoicingConfirmListener(this, (String) view.getTag()), new DeleteInvoicingCancelListener());
    }
}
