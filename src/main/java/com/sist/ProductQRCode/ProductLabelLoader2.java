/*
 * Runs on a worker thread to fetch a product's label information by code and then its image list,
 * posting each raw SOAP reply to the import activity's handler. The activity's sessionToken is
 * shared state: it is cleared first and, once the label reply parses, set to the product ID that
 * the image query uses.
 */
package com.sist.ProductQRCode;

import android.os.Message;

import com.sist.ProductQRCode.DataModel.MediaJson;
import com.sist.ProductQRCode.DataModel.NameValuePair;
import com.sist.ProductQRCode.DataModel.ProductApiJson;
import com.sist.ProductQRCode.DataModel.ProductInfo2;
import com.sist.ProductQRCode.task.RemoteApi;
import com.sist.ProductQRCode.util.AppUtils;

import java.util.List;

final class ProductLabelLoader2 implements Runnable {
    public volatile boolean stopped;
    final String productCode;
    final ProductInfoImportActivity activity;

    ProductLabelLoader2(ProductInfoImportActivity activity, String code) {
        this.activity = activity;
        productCode = code;
        stopped = false;
    }

    @Override
    public final void run() {
        activity.sessionToken = null;
        // The token was just cleared, so the label request is built without one.
        String req = ProductApiJson.buildProductBarcodeRequest(activity.sessionToken, productCode);
        String resp = RemoteApi.callSoapService(AppUtils.getServerUrl(0), "urn:APPAPI/", "GetProductLabelInfo", req, null);

        ProductInfo2 info = ProductApiJson.parseProductInfo(resp);
        Message msg = new Message();
        msg.what = 1001;
        // Message 1001 is sent even when parsing failed; it carries the raw reply, which may be
        // null or empty, for the handler to judge.
        msg.obj = resp;
        activity.handler.sendMessage(msg);

        if (info == null) return;
        activity.sessionToken = info.productId;
        String imgReq = MediaJson.buildObjectQuery(activity.sessionToken, 0);
        resp = RemoteApi.callSoapService(AppUtils.getServerUrl(0), "urn:APPAPI/", "GetObjectImgList", imgReq, null);

        List<NameValuePair> paths = MediaJson.parseFileUrls(resp);
        // Message 5001 is posted only when at least one file URL parses; otherwise the handler
        // hears nothing about images.
        if (paths != null && paths.size() > 0) {
            msg = new Message();
            msg.what = 5001;
            msg.obj = resp;
            activity.handler.sendMessage(msg);
        }
    }
}
