/*
 * Fetches the product for the activity's scanned barcode, then starts a query for that product's
 * images. If the product JSON parses to null, message 6001 goes to the activity's handler and
 * nothing else runs. Otherwise the image query is started as a SoapQueryTask that reports back
 * with code 1001.
 */
package com.sist.ProductQRCode;

import android.os.AsyncTask;
import android.os.Message;

import com.sist.ProductQRCode.DataModel.ProductApiJson;
import com.sist.ProductQRCode.DataModel.ProductDetail;
import com.sist.ProductQRCode.task.RemoteApi;
import com.sist.ProductQRCode.task.SoapQueryTask;
import com.sist.ProductQRCode.util.AppUtils;

final class DataLoadRunnable implements Runnable {
    final HkProductDetailInfoActivity activity;

    DataLoadRunnable(HkProductDetailInfoActivity hkpdActivity) {
        activity = hkpdActivity;
    }

    @Override
    public final void run() {
        String gtin = activity.barCode;
        ProductDetail detail = ProductApiJson
                .parseProductDetail(RemoteApi.getJsonService("getProductByGtin", "gtin", activity.barCode));
        if (detail == null) {
            Message msg = new Message();
            msg.what = 6001;
            activity.handler.sendMessage(msg);
            return;
        }

        // Any earlier image task is cancelled and dropped first, so productTask only ever refers
        // to the newest query.
        if (activity.productTask != null) {
            activity.productTask.cancel(true);
            activity.productTask = null;
        }
        String pdid = detail.productId;

        activity.productTask = new SoapQueryTask(activity.context, activity.handler, 1001,
                AppUtils.getServerUrl(0), "getProductImagesById", "pdid", pdid);
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queueing
        // behind them on the default serial executor.
        activity.productTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
