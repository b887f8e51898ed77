/*
 * Calls RemoteApi.postUnqualifiedInfo with the stored JSON payload, then hands the response string
 * to the activity's handler as message 1001, the code that SupervisionListHandler acts on.
 */
package com.sist.ProductQRCode;

import android.os.Message;

import com.sist.ProductQRCode.task.RemoteApi;

final class SupervisionFetchRunnable implements Runnable {
    final SupervisionActivity activity;
    final String payload;

    SupervisionFetchRunnable(SupervisionActivity supervisionActivity, String paramsJson) {
        activity = supervisionActivity;
        payload = paramsJson;
    }

    @Override
    public final void run() {
        String str = RemoteApi.postUnqualifiedInfo(payload);
        Message msg = new Message();
        msg.obj = str;
        msg.what = 1001;
        activity.handler.sendMessage(msg);
    }
}
