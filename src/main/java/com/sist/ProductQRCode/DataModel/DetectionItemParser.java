/*
 * Turns a JSON object that holds a detectionItemList array at its root into DetectionItem objects,
 * one per array entry and in array order. Unlike the parsers that look under a data key, it reads
 * the array straight from the object it is given, and it returns null rather than a partial list
 * when anything fails.
 */
package com.sist.ProductQRCode.DataModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将检测项目的json解析成能够使用的字段值
 */
public final class DetectionItemParser {
  /**
   * 根据传递进来的json字符串，解析之后生成一个检测项目列表对象
   * @param data 要解析的json字符串
   * @return 返回解析后的数据对象
   */
  public static List<DetectionItem> parseDetectionItems(String data) {
    List<DetectionItem> items = new ArrayList<>();

    try {
      JSONObject jsonObject = new JSONObject(data);
      // 首先获取 detectionItemList 标签里面的所有数据
      JSONArray jsonArray = jsonObject.getJSONArray("detectionItemList");
      if (jsonArray == null) {
        return null;
      }

      // Every key is read with getString, so one entry missing any of the seven keys throws and
      // discards all items parsed so far; an empty array gives an empty list.
      for (int i = 0; i < jsonArray.length(); i++) {
        jsonObject = jsonArray.getJSONObject(i);
        DetectionItem item = new DetectionItem();
        item.itemName = jsonObject.getString("detectionItemName");
        item.unit = jsonObject.getString("detectionUnit");
        item.standardValue = jsonObject.getString("standard");
        item.measuredValue = jsonObject.getString("detectionResult");
        item.standardMaxLimit = jsonObject.getString("standardMaxLimit");
        item.judgement = jsonObject.getString("conclusion");
        item.standardName = jsonObject.getString("detectionStandardName");

        items.add(item);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      items = null;
    }

    return items;
  }
}
