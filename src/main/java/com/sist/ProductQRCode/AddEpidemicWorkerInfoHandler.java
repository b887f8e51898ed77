/*
 * Handles results that background server calls post back for the worker health form, and turns
 * them into UI and state changes on AddEpidemicWorkerInfoActivity. Image uploads form a chain.
 * Each 1001 result appends the returned file info to uploadedFiles, copies the array's JSON text
 * into entId and calls submitWorkerInfo for the next index in selectedMedia, carrying the success
 * count in arg2. After the last index it shows a toast with the totals and calls
 * saveHealthCertInfo. A 2001 result re-enables the submit button, and a 3001 result stores the
 * returned FileID in workerId.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.sist.ProductQRCode.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class AddEpidemicWorkerInfoHandler extends Handler {
    final AddEpidemicWorkerInfoActivity activity;

    AddEpidemicWorkerInfoHandler(AddEpidemicWorkerInfoActivity addEpidemicWorkerInfoActivity) {
        this.activity = addEpidemicWorkerInfoActivity;
    }

    /**
     * Codes: 1001 is one image upload result, 2001 the submit result and 3001 a file lookup
     * result.
     */
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1001:
                {
                    // obj holds the raw server response text. arg1 is the index in selectedMedia
                    // of the image just sent, and arg2 is the number of successful uploads before
                    // it.
                    String str2 = (String) message.obj;
                    int uploadedCount = message.arg2;
                    // An empty response ends the whole chain here, so no further images are sent
                    // and saveHealthCertInfo is never reached.
                    if (TextUtils.isEmpty(str2)) {
                        AppUtils.showMessageDialog(this.activity.context, "网络异常，请稍后重试！");
                        return;
                    }
                    // Only a non-empty data field counts as a success. A JSON error is printed and
                    // the chain still moves on, so that image counts as failed.
                    try {
                        String data = new JSONObject(str2).getString("data");
                        if (!TextUtils.isEmpty(data)) {
                            String normalizeFileInfo = com.sist.ProductQRCode.DataModel.ReportJson.normalizeFileInfo(data);
                            this.activity.uploadedFiles.put(new JSONObject(normalizeFileInfo));
                            // entId is overwritten with the whole array's text each time, so after
                            // the last image it lists every file uploaded so far.
                            this.activity.entId = this.activity.uploadedFiles.toString();
                            uploadedCount++;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Upload the next image, or report the totals once the last one is done
                    if (message.arg1 < this.activity.selectedMedia.size() - 1) {
                        this.activity.submitWorkerInfo(message.arg1 + 1, uploadedCount);
                        return;
                    }
                    // Failures are the total minus the successes. For example, 5 selected images
                    // with 3 successes shows 3 uploaded and 2 failed.
                    Toast.makeText(this.activity.context, "图片上传成功" + uploadedCount + "张，失败" + (this.activity.selectedMedia.size() - uploadedCount) + "张", Toast.LENGTH_LONG).show();
                    AddEpidemicWorkerInfoActivity.saveHealthCertInfo(this.activity);
                    return;
                }
            case 2001:
                // The button is reset before the response is checked, so it becomes usable again
                // even on an empty or unparsable reply.
                this.activity.submitButton.setText("提交");
                this.activity.submitButton.setEnabled(true);
                {
                    String str3 = (String) message.obj;
                    if (TextUtils.isEmpty(str3)) {
                        AppUtils.showMessageDialog(this.activity.context, "网络异常，请稍后重试！");
                        return;
                    }
                    try {
                        // Only a data value of "1" (case ignored) shows the success alert. Any
                        // other value returns without a message.
                        if ("1".equalsIgnoreCase(new JSONObject(str3).getString("data"))) {
                            AppUtils.showAlertWithOk(this.activity.context, "您的健康信息添加成功！", new FinishOnClickListener3(this));
                        }
                        return;
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                        return;
                    }
                }
            case 3001:
                {
                    String str4 = (String) message.obj;
                    if (TextUtils.isEmpty(str4)) {
                        AppUtils.showMessageDialog(this.activity.context, "网络异常，请稍后重试！");
                        return;
                    }
                    try {
                        String data = new JSONObject(str4).getString("data");
                        // data is itself JSON text and is parsed a second time to read FileID. A
                        // missing key throws and leaves workerId unchanged.
                        JSONObject fileObject = new JSONObject(data);
                        this.activity.workerId = fileObject.getString("FileID");
                        return;
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                        return;
                    }
                }
            default:
                return;
        }
    }
}
