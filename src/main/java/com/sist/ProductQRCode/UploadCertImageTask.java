/*
 * Background job that uploads one certificate image through a SOAP call and posts the server's
 * reply to the activity's handler as message 2001.
 */
package com.sist.ProductQRCode;

import android.os.Message;

import com.sist.ProductQRCode.task.RemoteApi;
import com.sist.ProductQRCode.util.AppUtils;

final class UploadCertImageTask implements Runnable {
	final CertAddActivity activity;
	final String imgUrl;
	final String objectId;
	final int position;
	final int index;
	
	UploadCertImageTask(CertAddActivity a, String imgUrl, String objectId, int position, int index){
		this.activity = a;
		this.imgUrl = imgUrl;
		this.objectId = objectId;
		this.position = position;
		this.index = index;
	}
	
	@Override
	public final void run(){
		final String result = RemoteApi.uploadFileSoap(AppUtils.getServerUrl(0), "urn:APPAPI/", "UploadCertificateImage", this.imgUrl, activity.pendingId, this.objectId);
		Message msgSubmit = new Message();
		msgSubmit.what = 2001;
		// arg1 and arg2 carry the position and index given at construction so they reach the
		// handler with the reply; obj holds the raw result string.
		msgSubmit.arg1 = position;
		msgSubmit.arg2 = index;
		msgSubmit.obj = result;
		activity.handler.sendMessage(msgSubmit);
	}
}
