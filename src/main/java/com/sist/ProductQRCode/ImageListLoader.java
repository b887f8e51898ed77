/*
 * Looks up images for the current product from two services and reports the outcome to the
 * activity's baseHandler as a single message. The object-image list from the APPAPI service is
 * preferred; the GTIN lookup by barcode is used only when that list is empty, and code 7001 with a
 * null obj is sent when neither yields images. The raw reply text, not the parsed list, travels in
 * message.obj, so the handler has to parse it again.
 */
package com.sist.ProductQRCode;

import android.os.Message;

import com.sist.ProductQRCode.DataModel.CodeHolder;
import com.sist.ProductQRCode.DataModel.MediaJson;
import com.sist.ProductQRCode.DataModel.NameValuePair;
import com.sist.ProductQRCode.task.RemoteApi;
import com.sist.ProductQRCode.util.AppUtils;

import java.util.List;

final class ImageListLoader implements Runnable {
    final ProductDetailInfoActivity activity;

    ImageListLoader(ProductDetailInfoActivity productDetailInfoActivity) {
        this.activity = productDetailInfoActivity;
    }

    @Override
    public final void run() {
        String callSoapService;
        String callSoapService2;
        String convertToXmlString = MediaJson.buildObjectQuery(activity.productId, 0);
        // The barcode alone is the whole request body of the GTIN call.
        String str = activity.barCode;
        // Both SOAP calls block this thread one after the other; the second call is made even when
        // the first already returned images.
        callSoapService = RemoteApi.callSoapService(AppUtils.getServerUrl(0), "urn:APPAPI/", "GetObjectImgList", convertToXmlString, null);
        callSoapService2 = RemoteApi.callSoapService(AppUtils.getServerUrl(3), "urn:ProductService/", "APPSearchGtinLSSInfor", str, null);
        List<NameValuePair> parseProductImageUrls = MediaJson.parseFileUrls(callSoapService);
        List<CodeHolder> parseGtinImageUrls = MediaJson.parseProductImages(callSoapService2);
        Message message = new Message();
        if (parseProductImageUrls != null && parseProductImageUrls.size() > 0) {
            message.what = 1001;
            message.obj = callSoapService;
        } else if (parseGtinImageUrls == null || parseGtinImageUrls.size() <= 0) {
            message.what = 7001;
        } else {
            message.what = 6001;
            message.obj = callSoapService2;
        }
        activity.baseHandler.sendMessage(message);
    }
}
