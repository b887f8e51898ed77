/*
 * Builds the request sent after scanning a bar code, with or without the signed-in user's
 * identity, and reads the integer result code the server returns under "data". The builders return
 * "" only if serialisation fails and check none of their arguments.
 */
package com.sist.ProductQRCode.DataModel;

import org.json.JSONException;
import org.json.JSONObject;

public final class ScanJson
{


    /**
     * Returns the integer under "data". If the JSON is malformed, or "data" is missing or not
     * numeric, it returns 3 instead.
     */
    public static int parseScanCode(String data)
    {
        int ret = 0;
        try
        {
            JSONObject j1 = new JSONObject(data);
            ret = j1.getInt("data");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            ret = 3;

        }

        return ret;
    }


    /**
     * The location is sent as two double values under the lowercase keys longitude and latitude.
     */
    public static String buildScanJson(String mainId, String barCode, int userType, int entRole, double longitude, double latitude)
    {
        JSONObject o = new JSONObject();
        try
        {
            o.put("MainID", mainId);
            o.put("BarCode", barCode);
            o.put("UserType", userType);
            o.put("EntRole", entRole);
            o.put("longitude", longitude);
            o.put("latitude", latitude);

            return o.toString();
        }
        catch (JSONException e)


        {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * Builds the same body as buildScanJson plus Account and UserID. A null account or userId
     * leaves its key out.
     */
    public static String buildScanUserJson(String mainId, String barCode, String userId, String account, int userType, int entRole, double longitude, double latitude)
    {
        JSONObject o = new JSONObject();
        try
        {
            o.put("MainID", mainId);
            o.put("BarCode", barCode);
            o.put("Account", account);
            o.put("UserID", userId);
            o.put("UserType", userType);
            o.put("EntRole", entRole);
            o.put("longitude", longitude);
            o.put("latitude", latitude);

            return o.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return "";
    }
}
