/*
 * Opens the system picker for any image type and returns the choice to the scanning activity.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.os.Build;
import android.view.View;

/**
 * 从相册选取图片点击事件.
 */
final class PickImageListener implements View.OnClickListener {
    final CaptureActivity activity;

    PickImageListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CaptureActivity captureActivity = this.activity;
        Intent intent = new Intent("android.intent.action.PICK");
        intent.setType("image/*");
        int requestCode;
        // Uses code 1001 on API 19 and later and 1002 below it, so the result handler can tell the
        // two apart.
        if (Build.VERSION.SDK_INT >= 19) {
            requestCode = 1001;
        } else {
            requestCode = 1002;
        }

        captureActivity.startActivityForResult(intent, requestCode);
    }
}
