/*
 * Closes the scanning activity when its dialog is cancelled, for example with the back key, rather
 * than through a button.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

/**
 * 对话框取消时关闭扫码界面.
 */
final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    final CaptureActivity activity;

    FinishOnCancelListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }
}
