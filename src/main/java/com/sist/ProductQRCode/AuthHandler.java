/*
 * Handles results of the authentication screen's network calls on the UI thread, each message
 * carrying the raw JSON response in obj and picked by its what code. In every handled case an
 * empty response shows a network error dialog and stops. The enterprise lookup fills and locks the
 * form or offers manual entry. A passing registration check starts a certificate upload chain that
 * returns here once per image with the image index in arg1 and the success count in arg2, until
 * the last image triggers saveAuthentication. A saved submission offers a dialog that closes the
 * activity.
 */
package com.sist.ProductQRCode;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.sist.ProductQRCode.DataModel.CompanyInfo;
import com.sist.ProductQRCode.DataModel.EnterpriseJson;
import com.sist.ProductQRCode.DataModel.MediaJson;
import com.sist.ProductQRCode.DataModel.NameValuePair;
import com.sist.ProductQRCode.util.AppUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class AuthHandler extends Handler {
    final AuthenticationActivity activity;

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1001: {
				///企业信息
				activity.searchButton.setEnabled(true);
				{
					String jsonResultString = (String) msg.obj;
					if (TextUtils.isEmpty(jsonResultString)) {
						AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(jsonResultString);
						// A data value of "-6" stops here with the already-registered dialog;
						// malformed JSON or a missing "data" key is only logged and the flow goes
						// on to parsing.
						if ("-6".equalsIgnoreCase(jsonObject.getString("data"))) {
							AppUtils.showMessageDialog(activity.context, "对不起，该企业注册号已在本系统中注册，如有问题，请联系客服！000-00000000 或 000-00000001");
							return;
						}
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
					// The cast requires activity.context to be an Activity.
					AppUtils.hideKeyboardForActivity((Activity) activity.context);
					CompanyInfo companyInfo = EnterpriseJson.parseEnterpriseBrief(jsonResultString);
					// A null parse result unlocks the form for typing through
					// ManualEntryClickListener instead of filling it.
					if (companyInfo == null) {
						AppUtils.showAlertWithOk(activity.context, "暂无您的企业信息，请您手动录入相关信息！", new ManualEntryClickListener(this));
						return;
					}
					// Found values are shown read-only: each field is filled and disabled so the
					// looked-up data can't be edited.
					activity.entInfoLayout.setVisibility(View.VISIBLE);

					activity.entNameEdit.setEnabled(false);
					activity.entNameEdit.setText(companyInfo.entName);

					activity.legalRepEdit.setEnabled(false);
					activity.legalRepEdit.setText(companyInfo.leRepName);

					activity.entAddressEdit.setEnabled(false);
					activity.entAddressEdit.setText(companyInfo.addr);

					activity.estDateEdit.setDatePickerEnabled(false);
					activity.estDateEdit.setText(companyInfo.estDate);
					activity.optoDateEdit.setDatePickerEnabled(false);
					activity.noLimitCheckBox.setEnabled(false);
					// An empty opToDate is shown as unlimited, with the checkbox ticked and the
					// date cleared; otherwise the date is shown and the box unticked.
					if (!TextUtils.isEmpty(companyInfo.opToDate)) {
						activity.noLimitCheckBox.setChecked(false);
						activity.optoDateEdit.setText(companyInfo.opToDate);
					}
					else {
						activity.noLimitCheckBox.setChecked(true);
						activity.optoDateEdit.setText("");
					}
				}
				break;
			}

			case 3001: {
				////提交认证
				activity.submitButton.setText("提交");
				// The button is restored before any check, so every outcome, including the early
				// return, lets the user submit again.
				activity.submitButton.setEnabled(true);
				{
					String jsonResultString = (String) msg.obj;
					if (TextUtils.isEmpty(jsonResultString)) {
						AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(jsonResultString);
						// Only data "1" shows the success dialog; any other value or a JSON error
						// leaves the user on the form without a message.
						if ("1".equalsIgnoreCase(jsonObject.getString("data"))) {
							AppUtils.showAlertWithOk(activity.context, "您的企业主体身份验证信息提交成功，将在一个工作日内审核，请等待审核结果！", new AuthFinishClickListener(this));
						}
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}

			case 4001: {
				// 加载已上传的图片
				{
					String jsonResultString = (String) msg.obj;
					if (TextUtils.isEmpty(jsonResultString)) {
						AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
						return;
					}
					// Each parsed pair's key becomes an image path; entries are appended to
					// mediaList, not replacing existing ones, and the adapter is pointed at that
					// list and refreshed.
					List<NameValuePair> dataList = MediaJson.parseFileUrls(jsonResultString);
					// A null or empty list leaves the picture grid unchanged.
					if (dataList != null && dataList.size() > 0) {
						for(int j =0;j<dataList.size();j++) {
							LocalMedia localMedia = new LocalMedia();
							localMedia.setMimeType(PictureMimeType.ofImage());
							localMedia.setPath(dataList.get(j).key);
							activity.mediaList.add(localMedia);
						}
						activity.pictureAdapter.mediaList = activity.mediaList;
						activity.pictureAdapter.notifyDataSetChanged();
					}
				}
				break;
			}

			case 2001: {
				//图片上传
				{
					String jsonResultString = (String) msg.obj;
					// arg2 is the success count carried from earlier uploads; arg1 is the index of
					// the image just uploaded.
					int count = msg.arg2;
					if (TextUtils.isEmpty(jsonResultString)) {
						AppUtils.showMessageDialog(activity.context,("网络异常，请稍后重试！"));
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(jsonResultString);
						String confirmBean = jsonObject.getString("data");
						// A non-empty data field is parsed as the upload record, added to
						// certArray and counted; an empty field or a JSON error counts as a
						// failure.
						if (!TextUtils.isEmpty(confirmBean)) {
							JSONObject resultObject = new JSONObject(confirmBean);
							activity.certArray.put(resultObject);
							count++;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Uploads run one after another: with 3 images, indexes 0 and 1 start the next
					// upload and index 2 reaches the summary.
					if (msg.arg1 < (activity.mediaList.size()-1)) {
						AuthenticationActivity.uploadCertificate(activity, msg.arg1+1, count);
					}
					else {
						// Failures are total minus successes, e.g. 3 images with 2 successes shows
						// 2 uploaded and 1 failed.
						Toast.makeText(activity.context, "图片上传成功"+count+"张，失败"+((activity.mediaList.size()-count))+"张", Toast.LENGTH_LONG).show();
						// The save runs whatever the number of failed uploads.
						AuthenticationActivity.saveAuthentication(activity);
					}
				}
				break;
			}

			case 5001: {
				// 校验注册号后开始上传图片
				{
					String jsonResultString = (String) msg.obj;
					if (TextUtils.isEmpty(jsonResultString)) {
						AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(jsonResultString);
						// Same "-6" check as the enterprise lookup; a JSON error is only logged
						// and the uploads still start.
						if ("-6".equalsIgnoreCase(jsonObject.getString("data"))) {
							AppUtils.showMessageDialog(activity.context, "对不起，该企业注册号已在本系统中注册，如有问题，请联系客服！000-00000000 或 000-00000001");
							return;
						}
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
					// Starts the upload chain at the first image with a success count of 0.
					AuthenticationActivity.uploadCertificate(activity, 0, 0);
				}
				break;
			}

			default:
				break;
		}
    }

    AuthHandler(AuthenticationActivity activity) {
        this.activity = activity;
    }
}
