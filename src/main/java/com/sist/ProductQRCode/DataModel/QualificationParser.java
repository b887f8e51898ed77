/*
 * Parses a JSON object whose data key holds an array into Qualification records, one per entry and
 * in array order. Any parse failure returns null instead of a partial list.
 */
package com.sist.ProductQRCode.DataModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于将得到的json资质数据解析成所需要的对象
 */
public final class QualificationParser {
  /**
   * 由json数据获得产品的所有资质信息
   * @param data 要解析的json数据
   * @return 返回解析到的数据对象
   */
  public static List<Qualification> parseQualifications(String data) {
    List<Qualification> qualifications = new ArrayList<>();

    try {
      JSONObject jsonObject = new JSONObject(data);
      // 首先获取 data 标签里面的所有数据
      JSONArray jsonArray = jsonObject.getJSONArray("data");
      if (jsonArray == null) {
        return null;
      }
      // 遍历
      for (int i = 0; i < jsonArray.length(); i++) {
        jsonObject = jsonArray.getJSONObject(i);
        Qualification qualification = new Qualification();
        qualification.qualiId = jsonObject.getString("QualiID");
        qualification.productBatch = jsonObject.getString("ProductBatch");
        qualification.qualiName = jsonObject.getString("QualiName");
        qualification.expireDate = jsonObject.getString("ExpireDate");
        qualification.state = jsonObject.getString("State");

        qualifications.add(qualification);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      qualifications = null;
    }

    return qualifications;
  }
}
