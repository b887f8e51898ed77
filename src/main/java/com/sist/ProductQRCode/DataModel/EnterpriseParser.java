/*
 * Parses one enterprise record from the "data" payload of a server response into an
 * EnterpriseBrief. Textual IDs and dates are turned from "null" into "". Integer fields are
 * converted from their values, and the optional region IDs and State are set only when they carry
 * a value. Malformed JSON or a missing required key returns null.
 */
package com.sist.ProductQRCode.DataModel;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class EnterpriseParser
{


    public static EnterpriseBrief parseEnterprise(String data)
    {
        EnterpriseBrief enterpriseBrief = new EnterpriseBrief();

        try
        {
            JSONObject j1 = new JSONObject(data);

            String data_ = j1.getString("data");
            JSONObject j2 = new JSONObject(data_);

            enterpriseBrief.mainId = j2.getString("MainID");
            if ("null".equalsIgnoreCase(enterpriseBrief.mainId))
            {
                enterpriseBrief.mainId = "";
            }

            enterpriseBrief.entName = j2.getString("EntName");
            // Keys are case-sensitive: this response is read with LerepName and EntRegNO, unlike
            // the LeRepName and EntRegNo keys that EnterpriseJson reads.
            enterpriseBrief.leRepName = j2.getString("LerepName");
            enterpriseBrief.entRegNo = j2.getString("EntRegNO");

            enterpriseBrief.addr = j2.getString("Addr");
            enterpriseBrief.estDate = j2.getString("EstDate");
            if ("null".equalsIgnoreCase(enterpriseBrief.estDate))
            {
                enterpriseBrief.estDate = "";
            }
            enterpriseBrief.opToDate = j2.getString("OpToDate");
            if ("null".equalsIgnoreCase(enterpriseBrief.opToDate))
            {
                enterpriseBrief.opToDate = "";
            }
            // EntRole is read as text and parsed, so it must be present and numeric.
            enterpriseBrief.entRole = Integer.parseInt(j2.getString("EntRole"));

            // The province, city and region IDs are each optional, and an absent, empty or "null"
            // value leaves the field at its default.
            if (j2.has("ProvinceID"))
            {
                String v = j2.getString("ProvinceID");
                if (!TextUtils.isEmpty(v) && !v.equalsIgnoreCase("null"))
                {
                    enterpriseBrief.provinceId = j2.getInt("ProvinceID");
                }
            }
            if (j2.has("CityID"))
            {
                String v = j2.getString("CityID");
                if (!TextUtils.isEmpty(v) && !v.equalsIgnoreCase("null"))
                {
                    enterpriseBrief.cityId = j2.getInt("CityID");
                }
            }
            if (j2.has("RegionID"))
            {
                String v = j2.getString("RegionID");
                if (!TextUtils.isEmpty(v) && !v.equalsIgnoreCase("null"))
                {
                    enterpriseBrief.regionId = j2.getInt("RegionID");
                }
            }
            // State is required as a key but may be empty or "null", in which case the field keeps
            // its default.
            String state = j2.getString("State");
            if (!TextUtils.isEmpty(state) && !"null".equalsIgnoreCase(state))
            {
                enterpriseBrief.state = Integer.parseInt(state);
            }

            return enterpriseBrief;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return null;
    }


}
