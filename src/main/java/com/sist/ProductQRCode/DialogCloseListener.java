/*
 * Finishes the activity held by the ReportHandler when any of the dialog's buttons is clicked.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

/**
 * 对话框关闭点击事件.
 */
final class DialogCloseListener implements DialogInterface.OnClickListener {
    final ReportHandler dialog;

    DialogCloseListener(ReportHandler handler) {
        this.dialog = handler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.dialog.activity.finish();
    }
}
