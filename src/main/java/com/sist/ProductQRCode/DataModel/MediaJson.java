/*
 * Builds and parses JSON for media attached to objects: one method writes an ObjectID/ObjectType
 * query, and three turn response bodies into lists of file URLs or image references. The parsers
 * share one shape: they fill a local list, return it on success, and return null on any
 * JSONException, so one bad entry discards every entry. Where a field is checked, text "null" in
 * any letter case becomes "", because getString renders a JSON null as that text.
 */
package com.sist.ProductQRCode.DataModel;

import android.text.TextUtils;

import com.sist.ProductQRCode.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MediaJson {
    /**
     * Returns null for a null or empty id and "" if the JSON library throws. Otherwise, id "42"
     * with type 3 gives an object holding ObjectID as the string "42" and ObjectType as the number
     * 3.
     */
    public static String buildObjectQuery(String objectId, int objectType) {
        if (TextUtils.isEmpty(objectId)) {
            return null;
        } else {
            JSONObject query = new JSONObject();

            try {
                query.put("ObjectID", objectId);
                query.put("ObjectType", objectType);
                String result = query.toString();
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * Each data entry becomes one pair, with the full FileUrl as key and BriefFileUrl as value. A
     * missing key in any entry throws, and the whole result is null.
     */
    public static List<NameValuePair> parseFileUrls(String json) {
        List<NameValuePair> files = new ArrayList<>();

        List<NameValuePair> result;
        try {
            JSONArray data = (new JSONObject(json)).getJSONArray("data");
            if (data == null) {
                return null;
            }

            for (int i = 0; i < data.length(); ++i) {
                JSONObject item = data.getJSONObject(i);
                NameValuePair file = new NameValuePair();
                file.key = item.getString("FileUrl");
                if ("null".equalsIgnoreCase(file.key)) {
                    file.key = "";
                }

                file.value = item.getString("BriefFileUrl");
                if ("null".equalsIgnoreCase(file.value)) {
                    file.value = "";
                }

                files.add(file);
            }

            result = files;
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Only the first object of the inner "list" array is read. "list" is fetched as text and
     * parsed again. Images are added in the fixed key order 1, 2, 3, 7, 8, 9, dg, and absent keys
     * are skipped, so an object with productimg_2 and productimg_dg yields two holders in that
     * order. An empty list throws and gives null. Input shorter than two characters makes
     * substring throw StringIndexOutOfBoundsException, which the JSONException handler does not
     * catch.
     */
    public static List<CodeHolder> parseProductImages(String json) {
        List<CodeHolder> images = new ArrayList<>();
        // The payload arrives as a quoted string with escaped inner quotes
        String unquoted = json.substring(1, json.length() - 1).replace("\\\"", "\"");

        List<CodeHolder> result;
        try {
            String list = (new JSONObject(unquoted)).getString("list");
            JSONObject product = (new JSONArray(list)).getJSONObject(0);
            if (product.has("productimg_1")) {
                CodeHolder image = new CodeHolder();
                image.code = product.getString("productimg_1");
                images.add(image);
            }

            if (product.has("productimg_2")) {
                CodeHolder image = new CodeHolder();
                image.code = product.getString("productimg_2");
                images.add(image);
            }

            if (product.has("productimg_3")) {
                CodeHolder image = new CodeHolder();
                image.code = product.getString("productimg_3");
                images.add(image);
            }

            if (product.has("productimg_7")) {
                CodeHolder image = new CodeHolder();
                image.code = product.getString("productimg_7");
                images.add(image);
            }

            if (product.has("productimg_8")) {
                CodeHolder image = new CodeHolder();
                image.code = product.getString("productimg_8");
                images.add(image);
            }

            if (product.has("productimg_9")) {
                CodeHolder image = new CodeHolder();
                image.code = product.getString("productimg_9");
                images.add(image);
            }

            if (product.has("productimg_dg")) {
                CodeHolder image = new CodeHolder();
                image.code = product.getString("productimg_dg");
                images.add(image);
            }

            result = images;
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * "result" holds an array as a string. Only its first element is used, and that element's
     * "data" is another array as a string. Each imgfile is appended to the resource URL
     * prefix on AppConfig.serverHost.
     */
    public static List<TextHolder> parseBarcodeImages(String json) {
        List<TextHolder> images = new ArrayList<>();

        List<TextHolder> result;
        try {
            String resultJson = (new JSONObject(json)).getString("result");
            String data = new JSONArray(resultJson).getJSONObject(0).getString("data");
            JSONArray items = new JSONArray(data);

            for (int i = 0; i < items.length(); ++i) {
                JSONObject item = items.getJSONObject(i);
                TextHolder image = new TextHolder();
                // imgfile is read twice, once to build the URL and once to test for "null". In
                // that case the built URL is discarded and text becomes "". An imgfile of "a.jpg"
                // gives the serverHost prefix followed by "gtin:a.jpg".
                image.text = "http://" + AppConfig.serverHost + "/eid/resource/libx/dfile/gtin:" + item.getString("imgfile");
                if ("null".equalsIgnoreCase(item.getString("imgfile"))) {
                    image.text = "";
                }

                images.add(image);
            }

            result = images;
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }
}
