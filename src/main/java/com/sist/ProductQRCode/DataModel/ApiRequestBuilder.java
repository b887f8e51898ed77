/*
 * Flattens a caller's identity fields, a target API address and method, its input and output text
 * and a longitude/latitude pair into one JSON object string under fixed key names. It keeps no
 * state, so each call stands alone.
 */
package com.sist.ProductQRCode.DataModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper to build API request JSON payloads.
 */
public final class ApiRequestBuilder {

    public static String buildRequestJson(String address,
                                          String method,
                                          String input,
                                          String output,
                                          String mainId,
                                          String enterpriseName,
                                          String userId,
                                          String account,
                                          double longitude,
                                          double latitude) {
        JSONObject root = new JSONObject();
        try {
            root.put("MainID", mainId);
            root.put("EntName", enterpriseName);
            root.put("UserID", userId);
            root.put("Account", account);
            root.put("apiAddress", address);
            root.put("apiMethod", method);
            root.put("input", input);
            root.put("output", output);
            root.put("longitude", longitude);
            root.put("latitude", latitude);
            return root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is reached only when a put throws, for example for a NaN or infinite longitude or
        // latitude, so callers get "" rather than partial JSON.
        return "";
    }
}
