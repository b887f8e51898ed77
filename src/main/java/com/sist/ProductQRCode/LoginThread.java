/*
 * Runs the login off the UI thread and reports the outcome to activity.handler as a message code.
 * It builds a request from the account and password or from the mobile number, then calls
 * GetUserAccountInfo. It accepts user type 3, or type 2 with a real object id, in which case it
 * also fetches and stores the company. It writes the results to "EntInfo" and "UserInfo"
 * preferences and logs the calls. Codes: 1 success, 0 empty response or exception, -1 type 2
 * without object id, -2 other rejection, -3/-4 company not found.
 */
package com.sist.ProductQRCode;

import android.content.Context;
import android.text.TextUtils;

import com.sist.ProductQRCode.DataModel.AccountJson;
import com.sist.ProductQRCode.DataModel.CompanyInfo;
import com.sist.ProductQRCode.DataModel.EnterpriseJson;
import com.sist.ProductQRCode.DataModel.EnterpriseParser;
import com.sist.ProductQRCode.DataModel.UserInfo;
import com.sist.ProductQRCode.task.RemoteApi;
import com.sist.ProductQRCode.util.AppUtils;
import com.sist.ProductQRCode.util.CryptoUtils;
import com.sun.androidapp.R;

final class LoginThread extends Thread {
    final LoginActivity activity;

    LoginThread(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String account;
        String postJson;

        try {
            // Repeated between remote steps: once the activity is destroyed, the thread stops and
            // sends no message.
            if (activity.destroyed) {
                return;
            }

            account = activity.accountInput.getText().toString();
            int checkId = activity.loginModeGroup.getCheckedRadioButtonId();
            if (checkId == R.id.radio_login_username) {
                String password = activity.passwordInput.getText().toString(); // 密码

                // In username mode the password bytes pass through CryptoUtils.encode before going
                // into the JSON; in SMS mode only the mobile number is sent.
                postJson = AccountJson.buildLoginJson(account, CryptoUtils.encode(password.getBytes()));
            } else {
                postJson = AccountJson.buildMobileJson(account);
            }

            // 获取远程服务地址
            String serviceUrl = AppUtils.getServerUrl(0);
            // 调用远程服务
            String responseJson = RemoteApi.callSoapService(serviceUrl, "urn:APPAPI/", "GetUserAccountInfo", postJson, null);

            if (TextUtils.isEmpty(responseJson)) {
                // An empty service response is reported as 0, the same code as an exception.
                activity.handler.sendEmptyMessage(0);
                return;
            }

            if (activity.destroyed) {
                return;
            }

            activity.userInfo = AccountJson.parseUserInfo(responseJson);
            // Accepted: type 3, or type 2 with an object id that is neither empty nor the literal
            // "null". For example, type 1 or a null userInfo gives -2, and type 2 with objectId
            // "null" gives -1.
            if (activity.userInfo == null || (activity.userInfo.userType != 3 && (activity.userInfo.userType != 2 || TextUtils.isEmpty(activity.userInfo.objectId) ||
                    "null".equalsIgnoreCase(activity.userInfo.objectId)))) {
                if (activity.userInfo != null && activity.userInfo.userType == 2 && (TextUtils.isEmpty(activity.userInfo.objectId) || "null".equalsIgnoreCase(activity.userInfo.objectId))) {
                    activity.handler.sendEmptyMessage(-1);
                } else {
                    activity.handler.sendEmptyMessage(-2);
                }

                return;
            }
            String companyRequestJson;
            // This repeats the type 2 half of the acceptance test, so accepted type 3 users take
            // the else branch.
            if (activity.userInfo.userType == 2 && !TextUtils.isEmpty(activity.userInfo.objectId) && !"null".equalsIgnoreCase(activity.userInfo.objectId)) {
                companyRequestJson = EnterpriseJson.buildMainIdJson(activity.userInfo.objectId);
                // 获取企业详细信息
                String companyService = AppUtils.getServerUrl(1);
                String companyResponse = RemoteApi.callSoapService(companyService, "urn:Supermarket/", "GetCompany", companyRequestJson, null);

                if (TextUtils.isEmpty(companyResponse)) {
                    activity.handler.sendEmptyMessage(0);
                    return;
                }

                if (activity.destroyed) {
                    return;
                }

                CompanyInfo companyInfo = EnterpriseJson.parseEnterpriseDetail(companyResponse);
                // If the company can't be parsed, the apply form is queried with the raw object id
                // rather than JSON: -3 when no apply form parses, -4 when one does.
                if (companyInfo == null) {
                    // 获取企业申请表信息
                    String userServiceUrl = AppUtils.getServerUrl(0);
                    // 调用远程服务
                    String enterpriseResponse = RemoteApi.callSoapService(userServiceUrl, "urn:APPAPI/", "GetEntApplyFormInfo", activity.userInfo.objectId, null);

                    if (EnterpriseParser.parseEnterprise(enterpriseResponse) == null) {
                        activity.handler.sendEmptyMessage(-3);
                    } else {
                        activity.handler.sendEmptyMessage(-4);
                    }

                    return;
                }

                // Province and city ids are stored as strings, but EntRole as an int.
                Context ctx = activity.context;
                AppUtils.putStringPref(ctx, "EntInfo", "EntName", companyInfo.entName);
                AppUtils.putStringPref(ctx, "EntInfo", "LeRepName", companyInfo.leRepName);
                AppUtils.putStringPref(ctx, "EntInfo", "EntRegNo", companyInfo.entRegNo);
                AppUtils.putStringPref(ctx, "EntInfo", "EntOrgCode", companyInfo.entOrgCode);
                AppUtils.putStringPref(ctx, "EntInfo", "Addr", companyInfo.addr);
                AppUtils.putStringPref(ctx, "EntInfo", "EstDate", companyInfo.estDate);
                AppUtils.putStringPref(ctx, "EntInfo", "OpToDate", companyInfo.opToDate);
                AppUtils.putIntPref(ctx, "EntInfo", "EntRole", companyInfo.entRole);
                AppUtils.putStringPref(ctx, "EntInfo", "ProvinceID", String.valueOf(companyInfo.provinceId));
                AppUtils.putStringPref(ctx, "EntInfo", "CityID", String.valueOf(companyInfo.cityId));

                if (activity.destroyed) {
                    return;
                }

                // The logging calls run after the company preferences are written, so an exception
                // here reaches the catch and reports 0 with those preferences already saved.
                RemoteApi.recordAppApiLog(AppUtils.getServerUrl(0), "GetUserAccountInfo", postJson, responseJson, activity.userInfo.objectId,
                        companyInfo.entName, activity.userInfo.userId, activity.userInfo.account, activity.longitude, activity.latitude);

                if (activity.destroyed) {
                    return;
                }

                // 记录接口日志
                RemoteApi.recordAppApiLog(AppUtils.getServerUrl(1), "GetCompany", companyRequestJson, companyResponse,
                        activity.userInfo.objectId, companyInfo.entName, activity.userInfo.userId, activity.userInfo.account, activity.longitude, activity.latitude);
            } else {
                // Type 3 users get EntRole 3 and a log entry with no object id or company name.
                AppUtils.putIntPref(activity.context, "EntInfo", "EntRole", 3);

                if (activity.destroyed) {
                    return;
                }

                RemoteApi.recordAppApiLog(AppUtils.getServerUrl(0), "GetUserAccountInfo", postJson, responseJson, null,
                        null, activity.userInfo.userId, activity.userInfo.account, activity.longitude, activity.latitude);
            }

            // 保存用户信息
            Context context = activity.context;
            UserInfo userInfo = activity.userInfo;
            // UserID and ObjectID are written only when they hold a real value; Account and
            // UserType are always written on this path.
            if (!TextUtils.isEmpty(userInfo.userId) && !"null".equalsIgnoreCase(userInfo.userId)) {
                AppUtils.putStringPref(context, "UserInfo", "UserID", userInfo.userId);
            }
            AppUtils.putStringPref(context, "UserInfo", "Account", userInfo.account);
            AppUtils.putIntPref(context, "UserInfo", "UserType", userInfo.userType);
            if (!TextUtils.isEmpty(userInfo.objectId) && !"null".equalsIgnoreCase(userInfo.objectId)) {
                AppUtils.putStringPref(context, "UserInfo", "ObjectID", userInfo.objectId);
            }
            // Success is reported only after all preferences are written.
            activity.handler.sendEmptyMessage(1);
        } catch (Exception e) {
            // Any exception in the steps above, including building or parsing, is reported as code
            // 0 and its stack trace printed.
            activity.handler.sendEmptyMessage(0);
            e.printStackTrace();
        }
    }
}
