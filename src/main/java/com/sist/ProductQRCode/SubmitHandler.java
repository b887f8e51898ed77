/*
 * Handles the submit result of the supermarket report screen on the UI thread; only what 1001 is
 * handled. The submit button is restored first, then the JSON string in obj chooses between a
 * success dialog, whose OK finishes the activity through SubmitSuccessListener, and a failure
 * dialog. An empty response shows a network error dialog instead.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sist.ProductQRCode.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class SubmitHandler extends Handler {
    final AddSupermarketReportInfoActivity activity;

    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
            case 1001:
                // Restored before any check, so every outcome, including the early return, lets
                // the user submit again.
                this.activity.submitButton.setText("提交");
                this.activity.submitButton.setEnabled(true);
                {
                    String jsonResultString = (String)msg.obj;
                    if (TextUtils.isEmpty(jsonResultString)) {
                        AppUtils.showMessageDialog(this.activity.context, "网络异常，请稍后重试！");
                        return;
                    }

                    try {
                        String data = (new JSONObject(jsonResultString)).getString("data");
                        // Only data "1" counts as success. Any other value, a missing "data" key
                        // or malformed JSON shows a failure dialog.
                        if ("1".equalsIgnoreCase(data)) {
                            AppUtils.showAlertWithOk(this.activity.context, "您的数据上传成功！", new SubmitSuccessListener(this));
                        } else {
                            AppUtils.showMessageDialog(this.activity.context, "数据上传失败，请稍后重试！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppUtils.showMessageDialog(this.activity.context, "数据上传失败，请稍后重试！");
                    }
                }
        }

    }

    SubmitHandler(AddSupermarketReportInfoActivity activity) {
        this.activity = activity;
    }
}
