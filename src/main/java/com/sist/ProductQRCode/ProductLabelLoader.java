/*
 * Builds a product record by merging two lookups and posts it to the activity's baseHandler as
 * message 2001, with the product in obj. The APPAPI label reply supplies the product, and the GTIN
 * reply for the barcode fills only fields that hold the literal text "null". The merge runs only
 * when both replies parse and shelf life or net content is "null"; otherwise the label product is
 * sent as parsed, which may be null.
 */
package com.sist.ProductQRCode;

import android.os.Message;

import com.sist.ProductQRCode.DataModel.ProductApiJson;
import com.sist.ProductQRCode.DataModel.ProductInfo2;
import com.sist.ProductQRCode.DataModel.ProductLabel;
import com.sist.ProductQRCode.task.RemoteApi;
import com.sist.ProductQRCode.util.AppUtils;

final class ProductLabelLoader implements Runnable {

    final ProductDetailInfoActivity activity;
    /**
     * Request body sent unchanged to GetProductLabelInfo; the caller builds it.
     */
    final String labelRequest;

    ProductLabelLoader(ProductDetailInfoActivity productDetailInfoActivity, String labelRequest) {
        this.activity = productDetailInfoActivity;
        this.labelRequest = labelRequest;
    }

    @Override
    public final void run() {
        String barCode = activity.barCode;
        String labelReply = RemoteApi.callSoapService(AppUtils.getServerUrl(0), "urn:APPAPI/", "GetProductLabelInfo", labelRequest, null);
        String gtinReply = RemoteApi.callSoapService(AppUtils.getServerUrl(3), "urn:ProductService/", "APPSearchGtinLSSInfor", barCode, null);
        ProductInfo2 product = ProductApiJson.parseProductInfo(labelReply);
        ProductLabel gtinLabel = ProductApiJson.parseBrandInfo(gtinReply);
        // Fill missing label fields from the GTIN lookup
        if (product != null && !(gtinLabel == null || !("null".equals(product.shelfLife) || "null".equals(product.netContent)))) {
            // brand is overwritten from gtinLabel.productId, unescaped by
            // AppUtils.decodeUnicodeEscapes, whenever the merge runs, even if the label already
            // had a brand.
            product.brand = AppUtils.decodeUnicodeEscapes(gtinLabel.productId);
            if ("null".equals(product.netContent)) {
                // Net content takes labelCode and falls back to productName when labelCode is
                // "null"; for example, netContent "null" with labelCode "500g" gives "500g".
                if ("null".equals(gtinLabel.labelCode)) {
                    product.netContent = gtinLabel.productName;
                } else {
                    product.netContent = gtinLabel.labelCode;
                }
            }
            // A missing shelf life is replaced by the GTIN label note. The placeholder text is used only when
            // that is also "null".
            if ("null".equals(product.shelfLife)) {
                product.shelfLife = gtinLabel.labelNote;
            }
            if ("null".equals(product.shelfLife) && "null".equals(gtinLabel.labelNote)) {
                product.shelfLife = "暂无信息";
            }
        }
        Message message = new Message();
        message.what = 2001;
        // obj is null when the label reply does not parse, so the handler for 2001 must accept a
        // null product.
        message.obj = product;
        activity.baseHandler.sendMessage(message);
    }
}
