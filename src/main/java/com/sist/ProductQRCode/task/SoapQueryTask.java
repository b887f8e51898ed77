/*
 * Runs one JSON-service query on a background thread and delivers the response text to a Handler.
 * The constructor stores the method, parameter name and parameter value and reads user and
 * location preferences. doInBackground passes only the method and the parameter pair to
 * RemoteApi.getJsonService. onPostExecute then sends the result as msg.obj with the stored what
 * code and arg1/arg2 of 0.
 */
package com.sist.ProductQRCode.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.sist.ProductQRCode.util.AppUtils;

/**
 * 调用条码 JSON 服务的异步任务
 */

public final class SoapQueryTask extends AsyncTask {

	private Handler resultHandler;
	private int messageWhat;
	private int messageArg1;
	private int messageArg2;

	private String requestUrl;
	private String methodName;
	private String paramName;
	private String paramValue;
	private String extraData;
	private String objectId;
	private String entName;
	private String userId;
	private String account;
	private double longitude;
	private double latitude;

	private boolean logOnly = false;

	@Override
	protected final Object doInBackground(Object... arg0) {
		if(this.isCancelled()) {
			return null;
		}

		String responseData = RemoteApi.getJsonService(methodName, paramName, paramValue);

		if(this.isCancelled()) {
			return null;
		}

		return responseData;

	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(Object ret) {
		super.onPostExecute(ret);

		// logOnly is only ever assigned false in this class, so every completed task sends its
		// message.
		if(!logOnly) {
			Message msg = new Message();
			msg.what = messageWhat;
			msg.arg1 = messageArg1;
			msg.arg2 = messageArg2;
			msg.obj = ret;
			resultHandler.sendMessage(msg);
		}
	}

	/**
	 * arg1 and arg2 are fixed at 0, so receivers can tell results apart only by msgWhat.
	 */
	public SoapQueryTask(Context context, Handler resultHandler, int msgWhat
			, String requestUrl, String methodName, String paramName, String paramValue) {
		this.resultHandler = resultHandler;
		this.messageWhat = msgWhat;
		this.messageArg1 = 0;
		this.messageArg2 = 0;

		this.requestUrl = requestUrl;
		this.methodName = methodName;
		this.paramName = paramName;
		this.paramValue = paramValue;

		this.extraData = null;

		objectId = AppUtils.getStringPref(context, "UserInfo", "ObjectID");
		entName = AppUtils.getStringPref(context, "EntInfo", "EntName");
		userId = AppUtils.getStringPref(context, "UserInfo", "UserID");
		account = AppUtils.getStringPref(context, "UserInfo", "Account");
		longitude = AppUtils.getFloatPref(context, "Location", "Longitude");
		latitude = AppUtils.getFloatPref(context, "Location", "Latitude");

		logOnly = false;
	}

}
