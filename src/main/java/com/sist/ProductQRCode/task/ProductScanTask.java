/*
 * Runs one barcode request off the main thread and then either passes the SOAP result to a Handler
 * or only records the scan. Each constructor stores the request settings and reads the user,
 * enterprise and location values from preferences once. In normal mode, doInBackground calls
 * RemoteApi.callSoapService and logs a non-empty response through RemoteApi.recordAppApiLog. In
 * log-only mode it sends just the log call. onPostExecute packs the result into a Message with the
 * stored what/arg1/arg2 codes on the main thread, except in log-only mode, where the handler is
 * never touched.
 */
package com.sist.ProductQRCode.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sist.ProductQRCode.util.AppUtils;

/**
 * 扫描二维码异步加载线程
 */
public final class ProductScanTask extends AsyncTask {

	/**
	 * Receives the result Message; the log-only constructor leaves it null, so onPostExecute must
	 * skip sending in that mode.
	 */
	private Handler resultHandler;
	private int messageWhat;
	private int messageArg1;
	private int messageArg2;

	private String serverUrl;
	private String soapNamespace;
	private String methodName;
	private String barcode;
	private String extraData;
	private String objectId;
	private String entName;
	private String userId;
	private String account;
	private double longitude;
	private double latitude;

	// when set, the task only records the scan in the API log and sends no message
	private boolean logOnly = false;

	/**
	 * Full form where the caller picks all three Message codes; preferences are read here once, so
	 * later preference changes do not reach a task already built.
	 */
	public ProductScanTask(Context context, Handler resultHandler, int msgWhat, int msgArg1, int msgArg2,
						   String serverUrl, String soapNamespace, String methodName, String barcode) {
		this.resultHandler = resultHandler;
		this.messageWhat = msgWhat;
		this.messageArg1 = msgArg1;
		this.messageArg2 = msgArg2;

		this.serverUrl = serverUrl;
		this.soapNamespace = soapNamespace;
		this.methodName = methodName;
		this.barcode = barcode;
		this.extraData = null;

		objectId = AppUtils.getStringPref(context, "UserInfo", "ObjectID");
		entName = AppUtils.getStringPref(context, "EntInfo", "EntName");
		userId = AppUtils.getStringPref(context, "UserInfo", "UserID");
		account = AppUtils.getStringPref(context, "UserInfo", "Account");
		longitude = AppUtils.getFloatPref(context, "Location", "Longitude");
		latitude = AppUtils.getFloatPref(context, "Location", "Latitude");

		logOnly = false;
	}

	/**
	 * Same as the full constructor, with arg1 and arg2 fixed at 0.
	 */
	public ProductScanTask(Context context, Handler resultHandler, int msgWhat,
						   String serverUrl, String soapNamespace, String methodName, String barcode) {
		this.resultHandler = resultHandler;
		this.messageWhat = msgWhat;
		this.messageArg1 = 0;
		this.messageArg2 = 0;

		this.serverUrl = serverUrl;
		this.soapNamespace = soapNamespace;
		this.methodName = methodName;
		this.barcode = barcode;
		this.extraData = null;

		objectId = AppUtils.getStringPref(context, "UserInfo", "ObjectID");
		entName = AppUtils.getStringPref(context, "EntInfo", "EntName");
		userId = AppUtils.getStringPref(context, "UserInfo", "UserID");
		account = AppUtils.getStringPref(context, "UserInfo", "Account");
		longitude = AppUtils.getFloatPref(context, "Location", "Longitude");
		latitude = AppUtils.getFloatPref(context, "Location", "Latitude");

		logOnly = false;
	}

	/**
	 * Log-only form with the fixed method "ScanBarCode" against server URL index 0; no handler or
	 * namespace is set, so doInBackground must take the log branch before any SOAP call.
	 */
	public ProductScanTask(Context context, String barcode) {

		this.serverUrl = AppUtils.getServerUrl(0);
		this.methodName = "ScanBarCode";

		this.barcode = barcode;
		this.extraData = "";

		objectId = AppUtils.getStringPref(context, "UserInfo", "ObjectID");
		entName = AppUtils.getStringPref(context, "EntInfo", "EntName");
		userId = AppUtils.getStringPref(context, "UserInfo", "UserID");
		account = AppUtils.getStringPref(context, "UserInfo", "Account");
		longitude = AppUtils.getFloatPref(context, "Location", "Longitude");
		latitude = AppUtils.getFloatPref(context, "Location", "Latitude");

		logOnly = true;
	}

	@Override
	protected final Object doInBackground(Object... arg0) {
		// Checked both before and after the blocking network call, so a task cancelled while
		// waiting neither logs nor returns a result.
		if(this.isCancelled()) {
			return null;
		}

		if(logOnly) {
			RemoteApi.recordAppApiLog(serverUrl, methodName, barcode, "", objectId, entName, userId, account, longitude, latitude);
			return null;
		}

		String responseData = RemoteApi.callSoapService(serverUrl, soapNamespace, methodName, barcode, extraData);

		if(this.isCancelled()) {
			return null;
		}

		// RemoteApi returns an empty string on failure or when no result element was found, so
		// failed calls are not logged.
		if(!TextUtils.isEmpty(responseData)) {
			RemoteApi.recordAppApiLog(serverUrl, methodName, barcode, responseData, objectId, entName, userId, account, longitude, latitude);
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

		// msg.obj may be an empty string when the SOAP call failed, so the receiving handler has
		// to treat "" as no result.
		if(!logOnly) {
			Message msg = new Message();
			msg.what = messageWhat;
			msg.arg1 = messageArg1;
			msg.arg2 = messageArg2;
			msg.obj = ret;
			resultHandler.sendMessage(msg);
		}
	}

}
