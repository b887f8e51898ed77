/*
 * Parses the raw JSON resource into arrays and lookup maps and holds the current selection.
 * initData reads the whole resource as UTF-8 text, walks the provinces, their cities and their
 * districts, and fills cityMap, districtMap and districtBeanMap as it goes. It then copies
 * provinceList into provinceBeans. If the read or the parse fails, it prints the stack trace and
 * returns with every collection still empty. Each call adds to the existing collections, so it is
 * meant to run once per instance.
 */
package com.sist.ProductQRCode.Custom.CityPicker.model;

import android.content.Context;

import com.sist.ProductQRCode.Custom.CityPicker.bean.CityBean;
import com.sist.ProductQRCode.Custom.CityPicker.bean.DistrictBean;
import com.sist.ProductQRCode.Custom.CityPicker.bean.ProvinceBean;
import com.sun.androidapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The area data (res/raw/city_data.json: provinces, each with its cities, each with its districts)
 * and the picker's current choice. Cities are keyed by province name, districts by province name +
 * city name, and a single district by province + city + district name.
 */
public class AddressData {

    public List<ProvinceBean> provinceList = new ArrayList<>();

    /**
     * An empty array rather than null before initData runs or after a failed read, so reading its
     * length is always possible.
     */
    public ProvinceBean[] provinceBeans = new ProvinceBean[0];

    /**
     * Keys are plain name concatenations with no separator: province P, city C and district D give
     * the keys "P", "PC" and "PCD" in these three maps.
     */
    public Map<String, CityBean[]> cityMap = new HashMap<>();

    public Map<String, DistrictBean[]> districtMap = new HashMap<>();

    public Map<String, DistrictBean> districtBeanMap = new HashMap<>();

    /**
     * No code here assigns these fields; they start as null.
     */
    public ProvinceBean currentProvince;
    public CityBean currentCity;
    public DistrictBean currentDistrict;

    public void initData(Context context) {
        JSONArray provinces;
        try {
            provinces = new JSONArray(readData(context));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return;
        }
        for (int i = 0; i < provinces.length(); i++) {
            JSONObject p = provinces.optJSONObject(i);
            ProvinceBean province = new ProvinceBean();
            province.setId(p.optString("id"));
            province.setName(p.optString("name"));
            provinceList.add(province);

            JSONArray cities = p.optJSONArray("cities");
            // A missing or non-array "cities" value makes optJSONArray return null, which gives an
            // empty array; every province still gets a cityMap entry.
            int cityCount = cities == null ? 0 : cities.length();
            CityBean[] cityBeans = new CityBean[cityCount];
            for (int j = 0; j < cityCount; j++) {
                JSONObject c = cities.optJSONObject(j);
                CityBean city = new CityBean();
                city.setId(c.optString("id"));
                city.setName(c.optString("name"));
                cityBeans[j] = city;

                JSONArray districts = c.optJSONArray("districts");
                // Same rule one level down: a city without a usable "districts" array still gets
                // an empty districtMap entry.
                int districtCount = districts == null ? 0 : districts.length();
                DistrictBean[] districtBeans = new DistrictBean[districtCount];
                for (int k = 0; k < districtCount; k++) {
                    JSONObject d = districts.optJSONObject(k);
                    DistrictBean district = new DistrictBean();
                    district.setId(d.optString("id"));
                    district.setName(d.optString("name"));
                    districtBeans[k] = district;
                    districtBeanMap.put(province.getName() + city.getName() + district.getName(), district);
                }
                districtMap.put(province.getName() + city.getName(), districtBeans);
            }
            cityMap.put(province.getName(), cityBeans);
        }
        // Built only after the loop, so provinceBeans stays empty if parsing never got this far.
        provinceBeans = provinceList.toArray(new ProvinceBean[0]);
    }

    private static String readData(Context context) throws IOException {
        InputStream in = context.getResources().openRawResource(R.raw.city_data);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read returns -1. Decoding happens once over the
            // whole buffer, so a multi-byte UTF-8 character split across two chunks still decodes
            // correctly.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
