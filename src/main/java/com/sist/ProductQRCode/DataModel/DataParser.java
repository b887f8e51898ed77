/*
 * Parses the input as a JSON object and returns the text under its top-level data key; bad JSON or
 * a missing key is printed and yields null.
 */
package com.sist.ProductQRCode.DataModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用的数据解析类
 */
public final class DataParser {
  /**
   * 通用的，得到data标签中的数据
   * 
   * @param json 要获取数据的json数据
   * @return 返回data标签中的字符串信息，解析出错时返回 null
   */
  public static String extractData(String json) {
    try {
      JSONObject jsonObject = new JSONObject(json);
      return jsonObject.getString("data");
    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }
  }

  
}
