/*
 * Serialises an enterprise profile into the save request body, returning "" when mainId is empty
 * or JSON building fails. Text fields go in as given. The three region IDs are converted from text
 * to integers and included only when non-empty, and the contact mobile is sent under the key
 * Phone.
 */
package com.sist.ProductQRCode.DataModel;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class EnterpriseSaveJson
{
    public static String buildEnterpriseJson(String mainId, String entName, String entRegNo, String leRepName, String addr, String estDate, String opToDate, String provinceId, String cityId, String regionId, String name, String mobile, String email,
                                             int entRole, String images, String userID, String regionName, String area)
    {
        if (TextUtils.isEmpty(mainId))
        {
            return "";
        }

        JSONObject jsonObject1;
        try
        {
            jsonObject1 = new JSONObject();
            // The key here is MainId, with a lowercase d, unlike MainID in the other builders.
            jsonObject1.put("MainId", mainId);
            jsonObject1.put("EntName", entName);
            jsonObject1.put("EntRegNo", entRegNo);
            jsonObject1.put("LeRepName", leRepName);
            jsonObject1.put("Addr", addr);
            jsonObject1.put("EstDate", estDate);
            jsonObject1.put("OpToDate", opToDate);
            // An empty region ID leaves its key out entirely rather than sending 0. For example,
            // provinceId "" and cityId "12" send only CityID: 12.
            if (!TextUtils.isEmpty(provinceId))
            {
                jsonObject1.put("ProvinceID", Integer.parseInt(provinceId));
            }
            if (!TextUtils.isEmpty(cityId))
            {
                jsonObject1.put("CityID", Integer.parseInt(cityId));
            }
            if (!TextUtils.isEmpty(regionId))
            {
                jsonObject1.put("RegionID", Integer.parseInt(regionId));
            }
            jsonObject1.put("Name", name);
            jsonObject1.put("Phone", mobile);
            jsonObject1.put("Email", email);
            jsonObject1.put("EntRole", entRole);
            jsonObject1.put("Images", images);
            jsonObject1.put("UserID", userID);
            jsonObject1.put("RegionName", regionName);
            jsonObject1.put("Area", area);

            return jsonObject1.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return "";
    }
}
