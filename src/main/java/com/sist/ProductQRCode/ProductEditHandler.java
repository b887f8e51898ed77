package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sist.ProductQRCode.DataModel.ProductApiJson;
import com.sist.ProductQRCode.util.AppUtils;

/**
 * Handles the product info reply (2001) for the edit screen. Other message codes are ignored.
 */
final class ProductEditHandler extends Handler {
    final ProductEditActivity activity;

    ProductEditHandler(ProductEditActivity productEditActivity) {
        this.activity = productEditActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        // Only a non-empty string reply is processed. A null or empty obj shows a network error
        // message.
        if (message.what == 2001) {
            String str = (String) message.obj;
            if (TextUtils.isEmpty(str)) {
                AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
                return;
            }
            ProductApiJson.parseProductInfo(str);
        }
    }
}
