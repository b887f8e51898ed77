/*
 * Closes the scanning activity when any button of its dialog is clicked; which button it was is
 * ignored.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

/**
 * 对话框点击后关闭扫码界面.
 */
final class FinishOnClickListener implements DialogInterface.OnClickListener {
    final CaptureActivity activity;

    FinishOnClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
