package com.sist.ProductQRCode;

import android.os.Message;

import com.sist.ProductQRCode.DataModel.ProductApiJson;
import com.sist.ProductQRCode.DataModel.ProductInfo2;
import com.sist.ProductQRCode.DataModel.ProductLabel;
import com.sist.ProductQRCode.task.RemoteApi;
import com.sist.ProductQRCode.util.AppUtils;

/**
 * Background job that fetches label info by product id and GTIN info by barcode. It merges the two
 * and posts the result to the activity handler.
 */
final class ProductLabelLoader implements Runnable {

    final ProductDetailInfoActivity activity;
    final String productId;

    ProductLabelLoader(ProductDetailInfoActivity productDetailInfoActivity, String str) {
        this.activity = productDetailInfoActivity;
        this.productId = str;
    }

    @Override
    public final void run() {
        String str = activity.barCode;
        // Both SOAP calls block one after the other, so this must run off the main thread.
        String callSoapService = RemoteApi.callSoapService(AppUtils.getServerUrl(0), "urn:APPAPI/", "GetProductLabelInfo", productId, null);
        String callSoapService2 = RemoteApi.callSoapService(AppUtils.getServerUrl(3), "urn:ProductService/", "APPSearchGtinLSSInfor", str, null);
        ProductInfo2 parseProductInfo = ProductApiJson.parseProductInfo(callSoapService);
        ProductLabel parseBrandInfo = ProductApiJson.parseBrandInfo(callSoapService2);
        // Fill missing label fields from the GTIN lookup
        if (parseProductInfo != null && !(parseBrandInfo == null || !("null".equals(parseProductInfo.shelfLife) || "null".equals(parseProductInfo.netContent)))) {
            // The brand comes from the GTIN result's productId field, with its unicode escapes
            // decoded.
            parseProductInfo.brand = AppUtils.decodeUnicodeEscapes(parseBrandInfo.productId);
            if ("null".equals(parseProductInfo.netContent)) {
                if ("null".equals(parseBrandInfo.labelCode)) {
                    parseProductInfo.netContent = parseBrandInfo.productName;
                } else {
                    parseProductInfo.netContent = parseBrandInfo.labelCode;
                }
            }
            // A missing shelf life is replaced by the GTIN label note. The placeholder text is used only when
            // that is also "null".
            if ("null".equals(parseProductInfo.shelfLife)) {
                parseProductInfo.shelfLife = parseBrandInfo.labelNote;
            }
            if ("null".equals(parseProductInfo.shelfLife) && "null".equals(parseBrandInfo.labelNote)) {
                parseProductInfo.shelfLife = "暂无信息";
            }
        }
        Message message = new Message();
        // Code 2001 tells the handler that obj is a ProductInfo2.
        message.what = 2001;
        message.obj = parseProductInfo;
        activity.baseHandler.sendMessage(message);
    }
}
