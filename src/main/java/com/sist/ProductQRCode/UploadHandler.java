/*
 * Chains attachment uploads one file at a time and reacts to the final submit. Each 1001 reply
 * adds its data object to attachmentArray and attachmentJson and counts the success. It then asks
 * the activity for the next file, and after the last file it shows a toast and calls
 * saveCertificate. A 2001 reply restores the submit button and, when data is "1", shows an alert
 * whose OK button finishes the activity.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.sist.ProductQRCode.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class UploadHandler extends Handler {
    final InvoicingAttachUploadActivity activity;

    UploadHandler(InvoicingAttachUploadActivity invoicingAttachUploadActivity) {
        super();
        activity = invoicingAttachUploadActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1001:
            // A null obj becomes an empty string, so the cast and the emptiness check below still
            // work.
            if (msg.obj == null)
                msg.obj = "";
            String json = (String) msg.obj;
            // arg2 carries the success count so far, and arg1 is the index of the file this reply
            // belongs to.
            int resus = msg.arg2;
            // No break follows the dialog. An empty reply then fails to parse, the JSONException
            // is caught, and the chain still moves on to the next file.
            if (TextUtils.isEmpty(json)) {
                AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
            }
            try {
                JSONObject obj = new JSONObject(json);
                String data = obj.getString("data");
                if (!TextUtils.isEmpty(data)) {
                    activity.attachmentArray.put(new JSONObject(data));
                    activity.attachmentJson = activity.attachmentArray.toString();
                    ++resus;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // For example, with three files the replies for indices 0 and 1 request the next file
            // and the reply for index 2 ends the chain. With 2 successes the toast reports 2
            // succeeded and 1 failed.
            if (msg.arg1 < activity.selectedMedia.size() - 1) {
                activity.uploadAttachment(msg.arg1 + 1, resus);
            } else {
                Toast
                        .makeText(activity.context,
                                "图片上传成功" + resus + "张，失败" + (activity.selectedMedia.size() - resus) + "张", Toast.LENGTH_LONG)
                        .show();
                InvoicingAttachUploadActivity.saveCertificate(activity);
            }
            break;
        case 2001:
            // The button is restored before any check, so every reply, including an empty one,
            // leaves it usable again.
            activity.submitButton.setText("提交");
            activity.submitButton.setEnabled(true);
            String result = (String) msg.obj;
            if (TextUtils.isEmpty(result)) {
                AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
                break;
            }

            try {
                JSONObject o = new JSONObject(result);
                // Any other data value, or a missing data key (a caught JSONException), shows
                // nothing.
                if ("1".equalsIgnoreCase(o.getString("data"))) {
                    AppUtils.showAlertWithOk(activity.context, "您的台帐附件添加成功！", new UploadFinishClickListener(this));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        default:
            break;
        }

    }
}
