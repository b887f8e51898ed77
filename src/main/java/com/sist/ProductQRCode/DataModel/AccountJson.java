/*
 * Builds the JSON request bodies for account lookup, login, registration and mobile lookup, and
 * parses a user record out of a server response. Each builder checks its inputs, puts them under
 * fixed key names and returns the JSON text, or "" when a check or serialisation fails, so callers
 * test for an empty string rather than null. parseUserInfo instead returns null on any failure.
 */
package com.sist.ProductQRCode.DataModel;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountJson
{
    /**
     * Returns "" for a null or empty account; otherwise the body is {"Account": account}.
     */
    public static String buildAccountJson(String account)
    {
        if (TextUtils.isEmpty(account))
        {
            return "";
        }
        JSONObject o = new JSONObject();
        try
        {
            o.put("Account", account);

            return o.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * Both account and password must be non-empty, else "" is returned.
     */
    public static String buildLoginJson(String account, String password)
    {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password))
        {
            return "";
        }

        JSONObject o = new JSONObject();
        try
        {
            o.put("Account", account);
            o.put("Password", password);

            return o.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * Only account and mobile are checked; password is put as given, so an empty password still
     * produces a body.
     */
    public static String buildRegisterJson(String account, String mobile, String password)
    {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(mobile))
        {
            return "";
        }

        JSONObject o = new JSONObject();
        try
        {
            o.put("Account", account);
            o.put("Mobile", mobile);
            o.put("Password", password);

            return o.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * Accepts only a mobile of exactly 11 characters, so a 10-digit number returns "". The
     * characters themselves are not checked.
     */
    public static String buildMobileJson(String mobile)
    {
        if (TextUtils.isEmpty(mobile) || mobile.length() != 11)
        {
            return "";
        }
        JSONObject o = new JSONObject();

        try
        {
            o.put("Mobile", mobile);

            return o.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * The response carries the user under "data", whose value is read as text and parsed a second
     * time. Every listed key must exist: getString and getInt throw on a missing key, and the
     * whole parse then yields null rather than a partly filled UserInfo.
     */
    public static UserInfo parseUserInfo(String data)
    {
        UserInfo user = new UserInfo();
        try
        {
            JSONObject j1 = new JSONObject(data);
            String data_ = j1.getString("data");
            JSONObject j2 = new JSONObject(data_);

            user.userId = j2.getString("UserID");
            user.account = j2.getString("Account");
            user.email = j2.getString("Email");
            user.mobile = j2.getString("Mobile");
            user.reservedCol = j2.getString("ReservedCol");
            user.reservedCol1 = j2.getString("ReservedCol1");
            user.password = j2.getString("Password");
            user.userType = j2.getInt("UserType");
            user.userState = j2.getInt("UserState");
            user.objectId = j2.getString("ObjectID");
            // org.json's getString renders a JSON null as the text "null". ObjectID is turned into
            // "" so callers can use TextUtils.isEmpty, while the other string fields keep "null".
            if ("null".equalsIgnoreCase(user.objectId))
            {
                user.objectId = "";
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();

            return null;
        }

        return user;
    }
}
