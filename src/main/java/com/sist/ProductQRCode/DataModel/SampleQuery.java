/*
 * Builds the JSON request body for a sampling-inspection query and turns the server reply into
 * RiskItem records. buildSampleQuery produces the request, and parseSamples reads the data array
 * of the reply. Both report trouble through their return value: an empty string from the builder
 * and null from the parser.
 */
package com.sist.ProductQRCode.DataModel;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有关抽检查询的模块
 */
public final class SampleQuery {
  /**
   * 创建查询抽检 json 数据的字段值
   * @param productId 产品编号
   * @param barCode 产品条形码
   * @param mainId 企业编号
   * @return 返回需要的json数据，如果产品编号和条形码都是空，则返回空字符串
   */
  public static String buildSampleQuery(String productId, String barCode, String mainId) {
    // Only one of productId and barCode is needed, and mainId is never checked. With both empty,
    // no JSON is built and the caller gets an empty string.
    if (TextUtils.isEmpty(productId) && TextUtils.isEmpty(barCode)) {
      return "";
    }

    JSONObject jsonObject = new JSONObject();
    try {
      // JSONObject.put with a null value stores no key, so a null productId, barCode or mainId is
      // simply left out of the output.
      jsonObject.put("ProductID", productId);
      jsonObject.put("BarCode", barCode);
      jsonObject.put("MainID", mainId);
      // page and rows are sent as text rather than numbers: "1" and "2147483647".
      jsonObject.put("page", Integer.toString(1));
      // 第一页取最大行数，即一次请求全部数据
      jsonObject.put("rows", Integer.toString(Integer.MAX_VALUE));

      return jsonObject.toString();
    } catch (JSONException e) {
      e.printStackTrace();
      return "";
    }
  }

  /**
   * 将从服务器获取过来的数据转成 {@link RiskItem} 列表并返回
   * @param data 要解析的json数据
   * @return 返回解析的数据列表
   */
  public static List<RiskItem> parseSamples(String data) {
    List<RiskItem> samples = new ArrayList<>();

    try {
      JSONObject jsonObject = new JSONObject(data);
      // 首先获取 data 标签里面的所有数据
      JSONArray jsonArray = jsonObject.getJSONArray("data");
      if (jsonArray == null) {
        return null;
      }

      // All thirteen keys are required; one missing key in any entry throws and turns the whole
      // result into null, while an empty array gives an empty list.
      for (int i = 0; i < jsonArray.length(); i++) {
        jsonObject = jsonArray.getJSONObject(i);
        RiskItem sample = new RiskItem();

        sample.productId = jsonObject.getString("ProductID");
        sample.barCode = jsonObject.getString("BarCode");
        sample.supplierMainId = jsonObject.getString("SupplierMainID");
        sample.supervisionNo = jsonObject.getString("SampleReportID");
        sample.fallbackNo = jsonObject.getString("SampleOrderID");
        sample.sampleDate = jsonObject.getString("SampleDate");
        sample.batchDate = jsonObject.getString("ManufacturerDate");
        sample.result = jsonObject.getString("SupervisionResult");
        sample.itemType = jsonObject.getString("SampleItem");
        sample.unqualifiedItem = jsonObject.getString("UnqualifiedItem");
        sample.unqualifiedResult = jsonObject.getString("UnqualifiedItemResult");
        sample.correctiveStatus = jsonObject.getString("CorrectiveState");
        sample.correctiveId = jsonObject.getString("FoodSupervisionRefInfoID");

        samples.add(sample);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      samples = null;
    }

    return samples;
  }
}
