/*
 * Builds the paged request for an enterprise's qualification list and parses both the list and its
 * total count from the response. The list comes from the "data" array and Count from the same
 * top-level object, so a caller can page through results ten rows at a time.
 */
package com.sist.ProductQRCode.DataModel;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class QualificationJson
{


    static public String buildQualificationPageJson(String mainId, String id, int page)
    {
        // A page of 0 or below is sent as page 1, and rows is fixed at 10. Both values are sent as
        // strings.
        page = page > 0 ? page : 1;
        JSONObject o = new JSONObject();
        try
        {
            o.put("MainID", mainId);
            o.put("ID", id);
            o.put("page", Integer.toString(page));
            o.put("rows", Integer.toString(10));

            return o.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * Each element of the "data" array becomes one Qualification2, with every field turned from
     * "null" into "". An empty array gives an empty list, while malformed JSON, a missing key or a
     * non-object element returns null.
     */
    public static List<Qualification2> parseQualificationList(String data)
    {
        List<Qualification2> listQualification = new ArrayList<>();

        try
        {
            JSONObject j1 = new JSONObject(data);
            JSONArray ja = j1.getJSONArray("data");
            if (ja == null)
            {
                return null;
            }

            for (int i = 0; i < ja.length(); i++)
            {
                JSONObject j2 = ja.getJSONObject(i);

                Qualification2 qualification = new Qualification2();
                qualification.certId = j2.getString("CertID");
                if ("null".equalsIgnoreCase(qualification.certId))
                {
                    qualification.certId = "";
                }
                // Keys must match the server's casing, for example QualiNO with a capital O.
                qualification.qualiNo = j2.getString("QualiNO");
                if ("null".equalsIgnoreCase(qualification.qualiNo))
                {
                    qualification.qualiNo = "";
                }
                qualification.qualiName = j2.getString("QualiName");
                if ("null".equalsIgnoreCase(qualification.qualiName))
                {
                    qualification.qualiName = "";
                }
                qualification.expireDate = j2.getString("ExpireDate");
                if ("null".equalsIgnoreCase(qualification.expireDate))
                {
                    qualification.expireDate = "";
                }
                qualification.expireDateTip = j2.getString("ExpireDateTip");
                if ("null".equalsIgnoreCase(qualification.expireDateTip))
                {
                    qualification.expireDateTip = "";
                }

                listQualification.add(qualification);
            }

            return listQualification;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Returns 0 when Count is empty, null, unreadable or non-numeric.
     */
    public static int parseCount(String data)
    {
        try
        {
            JSONObject j1 = new JSONObject(data);

            String count = j1.getString("Count");
            if (!TextUtils.isEmpty(count) && !"null".equalsIgnoreCase(count))
            {
                return Integer.parseInt(count);
            }
        }
        catch (JSONException | NumberFormatException e)
        {
            e.printStackTrace();
        }

        return 0;
    }
}
