/*
 * Looks up a scanned barcode in two services on a background thread and reports the result to
 * MainActivity's handler. A SOAP GetProductLabelInfo call decides the food-trace result, and a
 * JSON getProductByGtin call decides the cosmetics result. Food wins when both parse, and the
 * message carries the barcode as obj.
 */
package com.sist.ProductQRCode;

import android.os.Message;

import com.sist.ProductQRCode.DataModel.ProductApiJson;
import com.sist.ProductQRCode.DataModel.ProductDetail;
import com.sist.ProductQRCode.DataModel.ProductInfo2;
import com.sist.ProductQRCode.task.RemoteApi;
import com.sist.ProductQRCode.util.AppUtils;

/**
 *  线程任务，通过条码信息获取食品信息
 *
 */
final class ProductQueryTask implements Runnable
{
    final MainActivity mainActivity;
    final String barcode;
    ProductQueryTask(MainActivity activity, String barCode)
    {
        mainActivity = activity;
        barcode = barCode;
    }
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() 
	{
		String soapStr = ProductApiJson.buildProductBarcodeRequest(mainActivity.barCode, barcode);
		String req2 = RemoteApi.callSoapService(AppUtils.getServerUrl(0),
                                                "urn:APPAPI/", "GetProductLabelInfo", 
                                                soapStr, null);
		// Both requests run, one after the other, before either result is parsed.
		String res = RemoteApi.getJsonService("getProductByGtin", "gtin", barcode);
		
        ProductInfo2 productInfo2 = ProductApiJson.parseProductInfo(req2);
		ProductDetail productInfo = ProductApiJson.parseProductDetail(res);
		Message msg = new Message();
		msg.obj = barcode;
		if (productInfo2 != null)//食品溯源
		{
		    msg.what = 2001;
		}
		else if(productInfo != null)//化妆品溯源
        {
		    msg.what = 3001;
        }
        else//暂无商品信息
        {
            msg.what = 1001;
        }
		mainActivity.handler.sendMessage(msg);
	}
}
