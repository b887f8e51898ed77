/*
 * Handles the reply to a livestock enterprise report upload on the main thread. For what 1001 it
 * restores the submit button's text and enables it. An empty reply shows an error dialog. A data
 * field of "1" shows a success alert whose OK button closes the activity. A JSONException is only
 * printed to the log.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sist.ProductQRCode.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class LivestockEntReportHandler extends Handler {
    final AddLivestockEntReportInfoActivity activity;

    LivestockEntReportHandler(final AddLivestockEntReportInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message message) {
        switch (message.what) {
            case 1001:
                this.activity.submitButton.setText("提交");
                this.activity.submitButton.setEnabled(true);

                String res = (String) message.obj;
                if(TextUtils.isEmpty(res)) {
                    AppUtils.showMessageDialog(this.activity.context, "网络异常，请稍后重试！");
                    return;
                }

                JSONObject result;

                try {
                    result = new JSONObject(res);
                    String resultString = result.getString("data");
                    // Any other data value leaves the screen open, and the submit button is
                    // enabled again so the user can retry.
                    if ("1".equalsIgnoreCase(resultString)) {

                        AppUtils.showAlertWithOk(this.activity.context, "您的数据上传成功！", new LivestockEntReportDialogListener(this));
                    }
                }  catch (JSONException e) {
                    e.printStackTrace();
                }



                break;

        }
    }
}
