/*
 * Requests product label data for a barcode with the GetProductLabelInfo remote call. It posts the
 * reply string unchanged to the activity's handler as what 1001, and that handler does the parsing
 * and updates the views.
 */
package com.sist.ProductQRCode;

import android.os.Message;

import com.sist.ProductQRCode.DataModel.ProductApiJson;
import com.sist.ProductQRCode.task.RemoteApi;
import com.sist.ProductQRCode.util.AppUtils;

final class ProductLabelTask implements Runnable {
    final AddSsInvoicingtInfoActivity activity;
    final String productCode;
    public volatile boolean cancelled;

    ProductLabelTask(final AddSsInvoicingtInfoActivity activity,final String code) {
        this.activity = activity;
        this.productCode = code;
        this.cancelled = false;
    }

    @Override
    public final void run() {
        // entCode is cleared before the request is built, so the request always carries a null
        // enterprise code along with the barcode.
        this.activity.entCode = null;
        String requestData = ProductApiJson.buildProductBarcodeRequest(
                this.activity.entCode, productCode);

        String result = RemoteApi.callSoapService(
                AppUtils.getServerUrl(0), "urn:APPAPI/", "GetProductLabelInfo", requestData, null);
        ProductApiJson.parseProductInfo(result);
        // A message is sent whatever the reply is, so the receiver sees every attempt and can
        // unlock its controls even on failure.
        Message msg = new Message();
        msg.what = 1001;
        msg.obj = result;
        activity.handler.sendMessage(msg);

    }
}
