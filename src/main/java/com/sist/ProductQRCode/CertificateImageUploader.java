/*
 * Runs on a worker thread to upload one certificate image through the UploadCertificateImage SOAP
 * call, then posts the raw reply to the importing activity's handler as message 2001.
 */
package com.sist.ProductQRCode;

import android.os.Message;

import com.sist.ProductQRCode.task.RemoteApi;
import com.sist.ProductQRCode.util.AppUtils;

final class CertificateImageUploader implements Runnable {
    final String imageData;
    final String fileName;
    final int position;
    final int index;
    final ProductInfoImportActivity activity;

    CertificateImageUploader(ProductInfoImportActivity activity, String imgData, String fileName, int pos, int idx) {
        this.activity = activity;
        imageData = imgData;
        this.fileName = fileName;
        position = pos;
        index = idx;
    }

    @Override
    public final void run() {
        String result = RemoteApi.uploadFileSoap(AppUtils.getServerUrl(0), "urn:APPAPI/", "UploadCertificateImage", imageData,
                activity.imageBase, fileName);
        Message msg = new Message();
        msg.what = 2001;
        // Position and index travel in arg1 and arg2 so the handler can tell which image this
        // reply belongs to.
        msg.arg1 = position;
        msg.arg2 = index;
        msg.obj = result;
        activity.handler.sendMessage(msg);
    }
}
