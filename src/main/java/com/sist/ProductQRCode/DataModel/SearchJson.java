/*
 * Builds a paged enterprise search body filtered by role, returning "" when mainId is empty or
 * entRole lies outside 0 to 4.
 */
package com.sist.ProductQRCode.DataModel;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class SearchJson
{


    /**
     * The entRole bounds are inclusive, so 0 and 4 pass and 5 gives "". page and rows are sent as
     * strings without any range check.
     */
    public static String buildSearchJson(String mainId, String entName, int entRole, int page, int rows)
    {
        if (TextUtils.isEmpty(mainId) || entRole < 0 || entRole > 4)
        {
            return "";
        }

        JSONObject o = new JSONObject();
        try
        {
            o.put("MainID", mainId);
            o.put("EntName", entName);
            o.put("EntRole", entRole);
            o.put("page", Integer.toString(page));
            o.put("rows", Integer.toString(rows));

            return o.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return "";
    }
}
