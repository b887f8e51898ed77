/*
 * Closes the product import activity's dialog when the bound view is clicked; the activity's
 * dialog field must already be set, or dismiss throws.
 */
package com.sist.ProductQRCode;

import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
    final ProductInfoImportActivity activity;

    DismissDialogClickListener(ProductInfoImportActivity productInfoImportActivity) {
        this.activity = productInfoImportActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.dialog.dismiss();
    }
}
