/*
 * An OK-button callback for products-page dialogs that does nothing itself; the dialog's standard
 * button handling closes it.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

// 弹出提示框的确认回调（空回调）
final class DismissListener implements DialogInterface.OnClickListener{
    /**
     * 同类产品查询
     */
    final ProductsActivity activity;

    DismissListener (ProductsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
