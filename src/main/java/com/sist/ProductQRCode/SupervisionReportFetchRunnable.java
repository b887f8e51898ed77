/*
 * Makes no request: it forwards the detectionItemInfo string the activity already holds to the
 * activity's handler as message 1001, so the handler parses that stored string.
 */
package com.sist.ProductQRCode;

import android.os.Message;

final class SupervisionReportFetchRunnable implements Runnable {
    final SupervisionReportActivity activity;

    SupervisionReportFetchRunnable(SupervisionReportActivity supervisionReportActivity) {
        activity = supervisionReportActivity;
    }

    @Override
    public final void run() {
        Message msg = new Message();
        msg.obj = activity.detectionItemInfo;
        msg.what = 1001;
        activity.handler.sendMessage(msg);
    }
}
