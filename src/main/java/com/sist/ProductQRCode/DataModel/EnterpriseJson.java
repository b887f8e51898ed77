/*
 * Builds enterprise request bodies and parses enterprise responses: a full detail record, a brief
 * record with its dates cut to the date part, a list of enterprise summaries and a list of
 * document numbers. Builders return "" on bad input or failure. Parsers return null when the JSON
 * is malformed or a required key is missing, rather than a partial result.
 */
package com.sist.ProductQRCode.DataModel;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EnterpriseJson
{
    /**
     * Returns "" for an empty mainId; otherwise the body is {"MainID": mainId}.
     */
    public static String buildMainIdJson(String mainId)
    {
        if (TextUtils.isEmpty(mainId))
        {
            return "";
        }

        JSONObject o = new JSONObject();
        try
        {
            o.put("MainID", mainId);

            return o.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * MainID is left out when empty, so the search is not tied to one enterprise. page is "1" and
     * rows is Integer.MAX_VALUE as text, "2147483647", so every match is requested in one page.
     * EntRole is fixed at 11, and both paging values are sent as strings.
     */
    static public String buildEnterpriseSearchJson(String mainId, String entName)
    {
        JSONObject o = new JSONObject();
        try
        {
            if (!TextUtils.isEmpty(mainId)){
                o.put("MainID", mainId);
            }
            o.put("SearchEntName", entName);
            o.put("EntRole", 11);
            o.put("page", Integer.toString(1));
            o.put("rows", Integer.toString(Integer.MAX_VALUE));
            return o.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * The payload under "data" is read as text and parsed again. EntRole is required and read with
     * getInt. ProvinceID and CityID are optional and are set only when present and neither empty
     * nor "null"; otherwise those fields keep their defaults.
     */
    public static CompanyInfo parseEnterpriseDetail(String data)
    {
        CompanyInfo companyInfo = new CompanyInfo();

        try
        {
            JSONObject j1 = new JSONObject(data);
            String data_ = j1.getString("data");
            JSONObject j2 = new JSONObject(data_);

            companyInfo.entName = j2.getString("EntName");
            companyInfo.leRepName = j2.getString("LeRepName");
            companyInfo.entRegNo = j2.getString("EntRegNo");
            companyInfo.entOrgCode = j2.getString("EntOrgCode");
            companyInfo.addr = j2.getString("Addr");
            companyInfo.estDate = j2.getString("EstDate");
            companyInfo.opToDate = j2.getString("OpToDate");
            companyInfo.entRole = j2.getInt("EntRole");
            if (j2.has("ProvinceID"))
            {
                String v = j2.getString("ProvinceID");
                if (!TextUtils.isEmpty(v) && !v.equalsIgnoreCase("null"))
                {
                    companyInfo.provinceId = j2.getInt("ProvinceID");
                }
            }
            if (j2.has("CityID"))
            {
                String v = j2.getString("CityID");
                if (!TextUtils.isEmpty(v) && !v.equalsIgnoreCase("null"))
                {
                    companyInfo.cityId = j2.getInt("CityID");
                }
            }

            return companyInfo;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Reads fewer fields than parseEnterpriseDetail, with no EntRegNo, EntRole or region IDs.
     */
    public static CompanyInfo parseEnterpriseBrief(String data)
    {
        CompanyInfo companyInfo = new CompanyInfo();
        try
        {
            JSONObject j1 = new JSONObject(data);
            String data_ = j1.getString("data");
            JSONObject j2 = new JSONObject(data_);

            companyInfo.entName = j2.getString("EntName");
            companyInfo.leRepName = j2.getString("LeRepName");
            companyInfo.entOrgCode = j2.getString("EntOrgCode");
            companyInfo.addr = j2.getString("Addr");
            // keep only the date part of an ISO date-time
            String estDate = j2.getString("EstDate");
            // For example, "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd". A value without "T",
            // including "null", passes through unchanged.
            if (!TextUtils.isEmpty(estDate) && estDate.indexOf("T") != -1){
                estDate = estDate.substring(0, estDate.indexOf("T"));
            }
            companyInfo.estDate = estDate;
            String opToDate = j2.getString("OpToDate");
            if (!TextUtils.isEmpty(opToDate) && opToDate.indexOf("T") != -1){
                opToDate = opToDate.substring(0, opToDate.indexOf("T"));
            }
            companyInfo.opToDate = opToDate;

            return companyInfo;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Expects "data" to be a JSON array of enterprise objects. An empty array yields an empty
     * list, while a missing key or a missing field in any element returns null for the whole list.
     */
    public static List<EnterpriseSummary> parseEnterpriseList(String data)
    {
        List<EnterpriseSummary> listEnterprise = new ArrayList<>();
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
                EnterpriseSummary enterpriseSummary = new EnterpriseSummary();
                enterpriseSummary.id = j2.getString("MainID");
                if ("null".equalsIgnoreCase(enterpriseSummary.id))
                {
                    enterpriseSummary.id = "";
                }
                enterpriseSummary.name = j2.getString("EntName");
                enterpriseSummary.entRegNo = j2.getString("EntRegNo");
                // The address comes from OfficeAddress, not from Addr as in the detail parsers.
                enterpriseSummary.address = j2.getString("OfficeAddress");


                listEnterprise.add(enterpriseSummary);
            }
            return listEnterprise;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Reads the top-level DocNoList array, not "data". Each element is taken as a string, so
     * numeric entries become their text form.
     */
    public static List<DocNoItem> parseDocNoList(String data)
    {
        List<DocNoItem> listEnterprise = new ArrayList<>();
        try
        {
            JSONObject j1 = new JSONObject(data);
            JSONArray ja = j1.getJSONArray("DocNoList");
            if (ja == null)
            {
                return null;
            }
            for (int i = 0; i < ja.length(); i++)
            {
                DocNoItem docNo = new DocNoItem();
                docNo.docNo = ja.getString(i);

                listEnterprise.add(docNo);
            }
            return listEnterprise;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return null;
    }

}
