/*
 * Builds one ChartData from a risk-detail response whose data key holds a second JSON object with
 * product, supplier, score and tip fields. The payload is parsed twice, first for the outer
 * wrapper and then for the inner object. Any failure gives null, never a half-filled ChartData.
 */
package com.sist.ProductQRCode.DataModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将产品风险详情的 json 数据解析成 {@link ChartData}
 */
public final class RiskDetailParser {
  /**
   * 将从接口那里获取到的数据，根据内容解析成我需要的 {@link ChartData} 对象
   * 需要的数据位于返回 json 的 data 标签中
   * 
   * @param data 从接口返回的 json 字符串
   * @return 解析出错时返回 null
   */
  public static ChartData parseRiskDetail(String data) {
    ChartData chartData = new ChartData();

    try {
      JSONObject jsonObject = new JSONObject(data);
      // 首先获取 data 标签里面的所有数据
      data = jsonObject.getString("data");
      // The value under data is parsed again as its own object, so it must be JSON object text; a
      // plain string there throws and the result is null.
      jsonObject = new JSONObject(data);

      // 然后获取需要的所有数据
      chartData.productRiskDetailInfoId = jsonObject.getString("ProductRiskDetailInfoID");
      chartData.productId = jsonObject.getString("ProductID");
      chartData.productName = jsonObject.getString("ProductName");
      chartData.barcode = jsonObject.getString("BarCode");
      chartData.brand = jsonObject.getString("Brand");
      chartData.supplierMainId = jsonObject.getString("SupplierMainID");
      chartData.supplierName = jsonObject.getString("SupplierName");
      chartData.supplierRegNo = jsonObject.getString("SupplierRegNO");

      // getDouble accepts a number or numeric text such as "85.5"; non-numeric text or a missing
      // key throws and discards every field already set.
      chartData.baseScore = jsonObject.getDouble("CompleteProductBaseInfoScore");
      chartData.baseResult = jsonObject.getString("CompleteProductBaseInfoTips");
      chartData.imageScore = jsonObject.getDouble("CompleteProductImagesScore");
      chartData.imageResult = jsonObject.getString("CompleteProductImagesTips");
      chartData.manufactureScore = jsonObject.getDouble("CompleteProductManufactureInfoScore");
      chartData.manufactureResult = jsonObject.getString("CompleteProductManufactureInfoTips");

      // The expire time is kept as the text the server sent; no date parsing happens here.
      chartData.checkReportExpireTime = jsonObject.getString("CheckReportExpireTime");
      chartData.checkReportScore = jsonObject.getDouble("CheckReportScore");
      chartData.checkReportResult = jsonObject.getString("CheckReportTips");

      chartData.traceChainScore = jsonObject.getDouble("TraceChainScore");
      chartData.traceChainText = jsonObject.getString("TraceChainTips");
      chartData.traceCertScore = jsonObject.getDouble("TraceCertScore");
      chartData.traceCertText = jsonObject.getString("TraceCertTips");
    } catch (JSONException e) {
      e.printStackTrace();
      chartData = null;
    }

    return chartData;
  }
}
