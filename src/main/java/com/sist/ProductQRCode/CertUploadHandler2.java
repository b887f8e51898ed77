/*
 * Handles server replies on the main thread for the certificate screen. Message 1001 is the reply
 * to one picture upload and drives a chain that uploads the selected pictures one at a time.
 * Message 2001 is the reply to the final certificate save. arg1 carries the index of the picture
 * just sent, and arg2 carries the number of successes so far.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.sist.ProductQRCode.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class CertUploadHandler2 extends  Handler{
    final  SsCertAddActivity activity;
    CertUploadHandler2(SsCertAddActivity activity) {
        this.activity = activity;
    }
	@Override
	public final void handleMessage(Message msg) {

		switch (msg.what) {
		case 1001:
			// 上传图片

			if (msg.obj == null) {
				msg.obj = "";
			}

			String resp = (String) msg.obj;
			int countUp = msg.arg2;

			if (TextUtils.isEmpty(resp)) {
                AppUtils.showMessageDialog(activity.context,
						"网络异常，请稍后重试！");
				// The empty reply fails to parse below, counts as a failed picture, and the
				// chain continues.
			}
			try {
				JSONObject jsonObject = new JSONObject(resp);
				// A non-empty "data" object is appended to pendingImages and counted, and ownerId
				// is then set to the JSON text of the whole array so far.
				String imgs = jsonObject.getString("data");
				if (!TextUtils.isEmpty(imgs)) {
					activity.pendingImages.put(new JSONObject(imgs));
					activity.ownerId = activity.pendingImages.toString();
					countUp++;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Example: with 3 selected pictures, indexes 0 and 1 start the next upload; after
			// index 2 with 2 successes, the toast reports 2 succeeded and 1 failed, and then the
			// certificate is saved.
			if (msg.arg1 < activity.selectedMedia.size() - 1) {
				activity.uploadPicture(msg.arg1 + 1, countUp);
			} else {
				Toast.makeText(
                        activity.context,
						"图片上传成功" + countUp + "张，失败"
								+ (activity.selectedMedia.size() - countUp)
								+ "张", Toast.LENGTH_LONG).show();

				activity.saveCertificate();
			}
			break;

		case 2001:
            // The button is restored before any parsing, so it is usable again on every outcome,
            // including an empty reply.
            activity.submitButton.setText("提交");
            activity.submitButton.setEnabled(true);

			String resp1 = (String) msg.obj;

			if (TextUtils.isEmpty(resp1)) {
                AppUtils.showMessageDialog(activity.context,
						"网络异常，请稍后重试！");
				break;
			}

			try {
				JSONObject jsonObject = new JSONObject(resp1);
				String success = jsonObject.getString("data");
				// Only a data value of "1", ignoring case, shows the success alert, whose OK
				// button finishes the activity.
				if ("1".equalsIgnoreCase(success)) {
					AppUtils.showAlertWithOk(activity.context,
							"您的证照上传成功！",
							new FinishOnClickListener4(this));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		}
	}

}
