/*
 * Turns a response whose "data" array lists manufacturers into Manufacturer objects, reading QSNO,
 * ManufacturerName and ManufacturerAddress from each entry. Any JSON error, such as one entry
 * missing a key or a body without "data", makes the whole call return null rather than a partial
 * list. An empty array gives an empty list, and text "null" is kept as it is here.
 */
package com.sist.ProductQRCode.DataModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ManufacturerJson {
    public static List<Manufacturer> parseManufacturers(String json) {
        List<Manufacturer> manufacturers = new ArrayList<>();

        List<Manufacturer> result;
        try {
            JSONArray data = (new JSONObject(json)).getJSONArray("data");
            if (data == null) {
                return null;
            }

            for (int i = 0; i < data.length(); ++i) {
                JSONObject item = data.getJSONObject(i);
                Manufacturer manufacturer = new Manufacturer();
                manufacturer.licenseNo = item.getString("QSNO");
                manufacturer.entName = item.getString("ManufacturerName");
                manufacturer.address = item.getString("ManufacturerAddress");
                manufacturers.add(manufacturer);
            }

            result = manufacturers;
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }
}
