package com.sist.ProductQRCode.DataModel;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于生成注册的json信息
 */
public final class RegisterJsonBuilder {
  /**
   * 组装注册时所用到的 json 数据
   *
   * @param account 账号
   * @param password 密码
   * @param email 电子邮箱
   * @param mobile 手机
   * @return 返回注册字符串信息
   */
  public static String buildRegisterJson(String account, String password, String email,
                                         String mobile) {
    // Mobile, account and password are all required.
    if ((TextUtils.isEmpty(account) || TextUtils.isEmpty(password))
        || TextUtils.isEmpty(mobile)) {
      // Invalid input yields an empty string, never null.
      return "";
    }

    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("Account", account);
      jsonObject.put("Password", password);
      jsonObject.put("Email", email);
      jsonObject.put("Mobile", mobile);

      return jsonObject.toString();
    } catch (JSONException e) {
      e.printStackTrace();
      return "";
    }
  }
}
