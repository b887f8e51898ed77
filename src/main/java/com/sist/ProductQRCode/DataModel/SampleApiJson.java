/*
 * Builds request JSON for producer-barcode and shop-product lookups. It also parses sample and
 * supplier lists out of response text into SampleInfo and EnterpriseInfo objects. All methods are
 * static and independent of one another. Builders return an empty string when their checked input
 * is empty or a put fails. Parsers return null on any JSONException rather than a partly filled
 * list.
 */
package com.sist.ProductQRCode.DataModel;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers for sample-related APIs.
 */
public final class SampleApiJson {

    public static String buildProducerBarcodeRequest(String producerBarcode, String sampleBatchNo) {
        // Only producerBarcode is required; a null sampleBatchNo just leaves that key out of the
        // object.
        if (TextUtils.isEmpty(producerBarcode)) {
            return "";
        }
        JSONObject root = new JSONObject();
        try {
            root.put("producerBarcode", producerBarcode);
            root.put("sampleBatchNo", sampleBatchNo);
            return root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildShopProductRequest(String shopMainId,
                                                 String mainId,
                                                 String productId,
                                                 String barcode,
                                                 int userType,
                                                 int entRole,
                                                 String page,
                                                 String rows) {
        // Returns "" only when barcode and productId are both empty; either one is enough to
        // build the request.
        if (TextUtils.isEmpty(barcode) && TextUtils.isEmpty(productId)) {
            return "";
        }
        JSONObject root = new JSONObject();
        try {
            root.put("ShopMainID", shopMainId);
            root.put("MainID", mainId);
            root.put("ProductID", productId);
            root.put("BarCode", barcode);
            // userType and entRole go in as JSON numbers. page and rows are passed through as the
            // caller's strings, without defaults.
            root.put("UserType", userType);
            root.put("EntRole", entRole);
            root.put("page", page);
            root.put("rows", rows);
            return root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static List<SampleInfo> parseSampleList(String responseJson) {
        List<SampleInfo> samples = new ArrayList<SampleInfo>();
        try {
            JSONObject root = new JSONObject(responseJson);
            // Samples come from resultData rather than data. Each element must have both
            // detectionItemInfo and sampleInfo, or the whole result is null. An empty array yields
            // an empty list.
            JSONArray resultData = root.getJSONArray("resultData");
            if (resultData == null) {
                return null;
            }
            for (int i = 0; i < resultData.length(); i++) {
                SampleInfo sample = new SampleInfo();
                JSONObject item = resultData.getJSONObject(i);
                sample.detectionItemInfo = item.getString("detectionItemInfo");
                sample.sampleInfo = item.getString("sampleInfo");
                samples.add(sample);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return samples;
    }

    public static List<EnterpriseInfo> parseSupplierList(String responseJson) {
        List<EnterpriseInfo> enterprises = new ArrayList<EnterpriseInfo>();
        try {
            JSONObject root = new JSONObject(responseJson);
            // Supplier entries come from data and use the Str-suffixed keys. Any element missing
            // one of the three keys makes the method return null.
            JSONArray data = root.getJSONArray("data");
            if (data == null) {
                return null;
            }
            // Output order matches array order, so index i of the list is element i of data.
            for (int i = 0; i < data.length(); i++) {
                EnterpriseInfo enterprise = new EnterpriseInfo();
                JSONObject item = data.getJSONObject(i);
                enterprise.entName = item.getString("entNameStr");
                enterprise.entRegNo = item.getString("entRegNoStr");
                enterprise.entRelation = item.getString("entRelationStr");
                enterprises.add(enterprise);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return enterprises;
    }
}
