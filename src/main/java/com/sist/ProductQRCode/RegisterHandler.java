/*
 * Handles the register page's asynchronous results on one handler. 1001 checks whether a user name
 * is taken, 2001 processes the registration reply, 3001 drives the verification-code button
 * countdown by reposting itself each second, and 4001 stores the verification code. Results are
 * written into the activity's views and into fields such as accountValid and validCode for the
 * rest of the page to read.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import org.json.JSONException;
import org.json.JSONObject;

// 注册页面的消息处理：handleMessage() 响应各请求的返回数据
final class RegisterHandler extends Handler {
    /**
     * 注册页面
     */
        final RegisterActivity activity;

        RegisterHandler(RegisterActivity activity) {
            super();
            this.activity = activity;
        }
        public final void handleMessage(Message message){
            switch (message.what){
                case 1001:      // 用户名 查询用户名是否注册？
                    // 解析json 去获取data的值；data非空且不为"null"则用户名存在
                    String json = (String)message.obj;
                    if(TextUtils.isEmpty(json)) {
                        //显示框“网络异常，请稍后重试！”
                        AppUtils.showMessageDialog(activity.context
                                , "网络异常，请稍后重试！");
                        return;
                    }
                    try {
                        // getString throws when data is missing, landing in the catch below, which
                        // only logs and leaves the name indicator unchanged.
                        JSONObject dataObject = new JSONObject(json);
                        String data = dataObject.getString("data");
                        // org.json returns a JSON null as the string "null", so both an empty
                        // value and "null" count as a free name.
                        boolean isExist = !TextUtils.isEmpty(data) && !"null".equalsIgnoreCase(data);
                        if(isExist) {
                            //用户名 已存在
                            activity.errorText.setText("用户名已存在，请重新设置！");
                            activity.errorText.setVisibility(View.VISIBLE);
                            activity.accountIndicator.setTag("用户名已存在，请重新设置！");
                            activity.accountIndicator.setImageResource(R.drawable.ic_no);
                            // accountValid carries the result to the rest of the register page,
                            // while the indicator's tag keeps the error text and is reset to empty
                            // when the name is free.
                            activity.accountValid = false;
                        } else {
                            //如果不存在则 用户名可用
                            activity.errorText.setVisibility(View.INVISIBLE);
                            activity.accountIndicator.setTag("");
                            activity.accountIndicator.setImageResource(R.drawable.ic_has);
                            activity.accountValid = true;
                        }
                        activity.accountIndicator.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    break;
                case 2001:      // 用户注册
                    String d = (String)message.obj;
                    if(TextUtils.isEmpty(d)) {
                        //显示框“网络异常，请稍后重试！”
                        AppUtils.showMessageDialog(activity.context
                                , "网络异常，请稍后重试！");
                        return;
                    }
                    try {
                        JSONObject dataObject = new JSONObject(d);
                        String userId = dataObject.getString("data");
                        // Phone and email are read from the fields now, not from the reply, and
                        // are passed on to authentication with the returned user ID.
                        String phone = activity.mobileEdit.getText().toString();
                        String email = activity.emailEdit.getText().toString();
                        if(!TextUtils.isEmpty(userId) && !"null".equalsIgnoreCase(userId)) {
                            // 注册成功,认证
                            AppUtils.showAlertWithOk(activity.context
                                    , "注册成功,下一步将对您的企业主体身份进行验证。"
                                    , new RegisterDialogListener(this, userId, phone, email));
                        } else {
                            AppUtils.showMessageDialog(activity.context
                                    , "注册失败，请稍后重试！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed reply or a missing data field is reported as a failed
                        // registration, unlike case 1001, which stays silent.
                        AppUtils.showMessageDialog(activity.context
                                , "注册失败，请稍后重试！");
                        return;
                    }
                    break;
                case 3001:      // 倒计时
                    // arg1 is the remaining time in milliseconds. E.g. 60000 shows (60s) and
                    // reposts 59000 a second later; 0 shows (0s) and reposts -1000; the negative
                    // value then ends the countdown.
                    if (message.arg1 >= 0) {
                        // 还在倒计时中
                        long sec = message.arg1 / 1000;
                        String valueText = activity.getResources()
                                .getString(R.string.string_get_valid) + "(" + sec + "s" + ")";
                        activity.validButton.setText(valueText);
                        Message duration = new Message();
                        duration.what = 3001;
                        duration.arg1 = message.arg1 - 1000;
                        // Each tick schedules the next through activity.handler, so the countdown
                        // keeps running until a negative value arrives.
                        activity.handler.sendMessageDelayed(duration, 1000);
                    } else {
                        // Only this final step re-enables the button and sets its blue text color.
                        activity.validButton.setEnabled(true);
                        activity.validButton.setTextColor(activity
                                .getResources().getColor(R.color.color_blue));
                    }
                    break;
                case 4001:      // 获取验证码
                    String validCode = (String)message.obj;
                    if(TextUtils.isEmpty(validCode)) {
                        //显示框“网络异常，请稍后重试！”
                        AppUtils.showMessageDialog(activity.context
                                , "网络异常，请稍后重试！");
                    } else {
                        // The code is kept in activity.validCode; an empty reply leaves any
                        // earlier code in place.
                        activity.validCode = validCode;
                    }
                    break;
                default:
                    break;
            }
        }
    }
