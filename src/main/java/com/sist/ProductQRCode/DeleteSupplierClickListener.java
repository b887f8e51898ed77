/*
 * Click listener for a supplier row's delete link. It asks the user to confirm, pairing a confirm
 * listener that carries the supplier ID with a cancel listener that does nothing.
 */
package com.sist.ProductQRCode;

import android.view.View;

import com.sist.ProductQRCode.util.AppUtils;

final class DeleteSupplierClickListener implements View.OnClickListener {
    final SsSupplierListActivity activity;

    DeleteSupplierClickListener(SsSupplierListActivity ssSupplierListActivity) {
        this.activity = ssSupplierListActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The supplier ID is the clicked view's tag, which SupplierListHandler sets to the
        // supplier's mainId String.
        AppUtils.showAlertWithOkCancel(this.activity.context, "是否删供应商信息？", new DeleteSupplierConfirmListener(this, (String) view.getTag()), new DeleteSupplierCancelListener());
    }
}
