/*
 * Closes the supplier edit screen when the dialog button is pressed. It reaches the activity
 * through the handler that created the listener.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

/**
 * 
 * 注释：信息修改后返回前一界面
 */
final class FinishOnClickListener2 implements DialogInterface.OnClickListener {
    final SupplierInfoHandler owner;

    FinishOnClickListener2(SupplierInfoHandler handler) {
        this.owner = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.activity.finish();
    }
}
