/*
 * Drives the certificate upload in two stages on the UI thread. Message 1001 carries the server's
 * reply for the certificate record; a non-empty reply is kept as pendingId and starts the picture
 * uploads at index 0. Each 2001 message reports one picture: arg1 holds its index and arg2 the
 * running success count. Each report starts the next upload until the last picture, which shows
 * the totals. If every picture succeeded, a dialog finishes the activity.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.sist.ProductQRCode.util.AppUtils;

/**
 * 证照上传Handler.
 */
final class CertUploadHandler extends Handler {
    final CertAddActivity owner;

    CertUploadHandler(CertAddActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch(message.what) {
            case 1001:
                {
                    String response = (String)message.obj;
                    if (TextUtils.isEmpty(response)) {
                        AppUtils.showMessageDialog(this.owner.context, "网络异常，请稍后重试！");
                        return;
                    }

                    // Stored on the activity before the first picture upload starts.
                    this.owner.pendingId = response;
                    CertAddActivity.uploadPicture(this.owner, 0, 0);
                }
                break;
            case 2001:
                // The button is re-enabled on every picture reply, including the empty one that
                // shows the error dialog.
                this.owner.submitButton.setText("提交");
                this.owner.submitButton.setEnabled(true);
                {
                    String response = (String)message.obj;
                    int successCount = message.arg2;
                    if (TextUtils.isEmpty(response)) {
                        AppUtils.showMessageDialog(this.owner.context, "网络异常，请稍后重试！");
                        return;
                    }

                    // Only the reply "1", compared ignoring case, counts as a success.
                    if ("1".equalsIgnoreCase(response)) {
                        ++successCount;
                    }

                    // Example: with 3 pictures, arg1 0 and 1 each chain to the next index, while
                    // arg1 2 is the last and shows the toast.
                    if (message.arg1 < this.owner.selectedMedia.size() - 1) {
                        CertAddActivity.uploadPicture(this.owner, message.arg1 + 1, successCount);
                    } else {
                        Toast.makeText(this.owner.context, "图片上传成功" + successCount + "张，失败" + (this.owner.selectedMedia.size() - successCount) + "张", Toast.LENGTH_LONG).show();
                    }

                    // This test runs on every 2001 message. As long as arg2 carries the count
                    // forward from 0, zero failures can only happen on the last picture, where
                    // successCount equals the picture count.
                    if (this.owner.selectedMedia.size() - successCount == 0) {
                        AppUtils.showAlertWithOk(this.owner.context, "您的证照添加成功！", new CertFinishListener(this));
                    }
                }
        }

    }
}
