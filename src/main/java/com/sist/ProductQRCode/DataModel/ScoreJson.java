/*
 * Parses a score summary and a success flag from server responses, and builds the body for
 * submitting a score for a bar code. parseScore does not return null: it starts from a zeroed
 * ScoreResult and fills it as far as parsing gets.
 */
package com.sist.ProductQRCode.DataModel;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ScoreJson
{


    public static ScoreResult parseScore(String data)
    {
        ScoreResult scoreSummaryResult = new ScoreResult();
        try
        {
            // A Count of "" gives count 0 and score 0. Otherwise count is parsed and score comes
            // from "data": for example, Count "12" with data "4.5" gives 12 and 4.5f, and data
            // "null" gives score 0.
            JSONObject j1 = new JSONObject(data);
            String count = j1.getString("Count");
            if (TextUtils.isEmpty(count))
            {
                scoreSummaryResult.count = 0;
                scoreSummaryResult.score = 0.0f;
            }
            else
            {
                scoreSummaryResult.count = Integer.parseInt(count);
                String data_ = j1.getString("data");
                if (!TextUtils.isEmpty(data_) && !"null".equalsIgnoreCase(data_))
                {
                    float score = Float.parseFloat(data_);
                    scoreSummaryResult.score = score;
                }
                else
                {
                    scoreSummaryResult.score = 0.0f;
                }
            }

        }
        catch (JSONException e)
        {
            // On a JSONException the fields set so far are kept. For example, a missing "data" key
            // after a valid Count leaves count set and score at 0.
            e.printStackTrace();
        }

        return scoreSummaryResult;
    }


    /**
     * With an empty barCode neither key is put, and the result is "{}" rather than "".
     */
    public static String buildScoreJson(String barCode, float score)
    {
        JSONObject o = new JSONObject();
        try
        {
            if (!TextUtils.isEmpty(barCode))
            {
                o.put("BarCode", barCode);
                o.put("Score", score);
            }

            return o.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * Returns true only when "data" reads as the text "1". Any other value, or JSON that cannot be
     * parsed, gives false.
     */
    public static boolean parseSuccess(String data)
    {
        try
        {
            JSONObject j1 = new JSONObject(data);
            String data_ = j1.getString("data");
            if ("1".equalsIgnoreCase(data_))
            {
                return true;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return false;
    }
}
