/*
 * Fetches unqualified-product info for one barcode and hands the reply to the product trace page's
 * handler as message 6001, so the reply is processed on that handler's thread rather than here.
 */
package com.sist.ProductQRCode;

import android.os.Message;

import com.sist.ProductQRCode.task.RemoteApi;

// 后台请求，结果以 6001 消息发回产品追溯页
final class DecodeRunnable implements Runnable {
    /**
     * 产品追溯
     */
    final ProductTraceActivity activity;
    final String barcode;

    DecodeRunnable(ProductTraceActivity activity, String barcode) {
        this.activity = activity;
        this.barcode = barcode;
    }

    public final void run() {
        String json = RemoteApi.postUnqualifiedInfo(barcode);
        Message msg = new Message();
        msg.obj = json;
        msg.what = 6001;
        activity.handler.sendMessage(msg);
    }
}
