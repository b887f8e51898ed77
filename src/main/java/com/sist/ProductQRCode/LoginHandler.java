/*
 * Receives result messages and updates LoginActivity's widgets and shared fields, choosing the
 * case by msg.what. Codes 1, 0, -1, -2, -3 and -4 report login outcomes. 1001 stores a received
 * verification code, 1002 and 1003 drive self-reposting countdowns on two verify buttons, 2001 and
 * 2002 apply phone lookups, and 3001 applies a password reset. The alert listeners it creates
 * reach the activity back through its activity field.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sist.ProductQRCode.DataModel.AccountJson;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

final class LoginHandler extends Handler {

	final LoginActivity activity;

	LoginHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		// A successful login clears the stored failure count and lockout time kept under the
		// "LoginFail" preferences.
		if (msg.what == 1) {
			AppUtils.clearPrefs(activity.context, "LoginFail");
			AppUtils.showMessageDialog(activity.context, "登录成功！");
			activity.finish();
		} else if (msg.what == 0) {
			AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
			activity.loginButton.setText("登录");
			activity.loginButton.setEnabled(true);
		} else if (msg.what == -1) {
			// Same redirect as AuthRedirectListener, but without asking: the user's ID, mobile and
			// email go to the authentication screen.
			Intent intent = new Intent(activity, AuthenticationActivity.class);
			intent.putExtra("UserID", activity.userInfo.userId);
			intent.putExtra("Mobile", activity.userInfo.mobile);
			intent.putExtra("m_email", activity.userInfo.email);

			activity.startActivity(intent);
			activity.finish();
		} else if (msg.what == -2) {
			// Only username logins count toward the lockout; a failure in the other mode is
			// reported as an unregistered mobile number.
			if (activity.loginModeGroup.getCheckedRadioButtonId() == R.id.radio_login_username) {
				int count = AppUtils.getIntPref(activity.context, "LoginFail",
						"FailCount");
				String message;
				if (count >= 10) {
					AppUtils.putLongPref(activity.context, "LoginFail",
							"FailTime", System.currentTimeMillis());
					message = "对不起，您已登录失败10次，请1小时之后再试，谢谢。";
				} else {
					// A missing, zero or negative count restarts at 1; otherwise one is added, so
					// a stored 3 becomes 4 and the message reports 6 retries left.
					if (count <= 0) {
						count = 1;
					} else {
						count++;
					}
					// 第10次失败时记下时间，锁定1小时
					if (count >= 10) {
						AppUtils.putLongPref(activity.context, "LoginFail",
								"FailTime", System.currentTimeMillis());
					}
					message = "用户名或密码错误，您已登录失败" + count + "次，还剩下" + (10 - count) + "次重试机会。";
				}
				AppUtils.putIntPref(activity.context, "LoginFail",
						"FailCount", count);
				AppUtils.showMessageDialog(activity.context, message);
				activity.loginButton.setText("登录");
				activity.passwordInput.setText(null);
				// Reaching 10, for example a stored 9 becoming 10, disables the login button and
				// closes the screen instead of allowing another try.
				if (count < 10) {
					activity.loginButton.setEnabled(true);
				} else {
					activity.loginButton.setEnabled(false);
					activity.finish();
				}
			} else {
				AppUtils.showMessageDialog(activity.context, "手机号未注册！");
				activity.loginButton.setText("登录");
				activity.loginButton.setEnabled(true);
			}
		} else if (msg.what == -3) {
			String msgFlag = "";
			// The rejection reason is appended only when reservedCol is non-empty and is not the
			// literal text "null" in any letter case.
			if (!TextUtils.isEmpty(activity.userInfo.reservedCol)
					&& !"null".equalsIgnoreCase(activity.userInfo.reservedCol)) {
				msgFlag = "原因：" + activity.userInfo.reservedCol + ",";
			}
			msgFlag = "您的企业主体身份验证未通过," + msgFlag + "请重新填写！";
			AppUtils.showAlertWithOk(activity.context, msgFlag,
					new AuthRedirectListener(this));
		} else if (msg.what == -4) {
			AppUtils.showAlertWithOk(activity.context,
					"您的企业主体身份验证信息尚未审核，请耐心等待一个工作日后再登录，谢谢！",
					new FinishDialogListener(this));
		} else if (msg.what == 1001) { // 获取验证码
			String msgStr = (String) msg.obj;
			if (TextUtils.isEmpty(msgStr)) {
				AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
				return;
			}

			// The number is looked up in pendingPhones by arg2, and any earlier code for it is
			// replaced, so only the latest code matches. Empty responses return above, so stored
			// codes are never empty.
			String mobile = activity.pendingPhones.get(msg.arg2);
			if (activity.verificationCodes.containsKey(mobile)) {
				activity.verificationCodes.remove(mobile);
			}
			activity.verificationCodes.put(mobile, msgStr);
		} else if (msg.what == 1002) {
			// arg1 holds the milliseconds left and each tick shows them in seconds, then reposts
			// one second later with 1000 less. Starting at 3000, the button shows 3s, 2s, 1s, 0s,
			// and the -1000 tick restores it.
			if (msg.arg1 >= 0) { // 倒计时
				String text = activity.getResources().getString(
						R.string.string_get_valid);
				activity.validButton.setText(text + "(" + (msg.arg1 / 1000)
						+ "s)");

				Message newMsg = new Message();
				newMsg.what = 1002;
				newMsg.arg1 = msg.arg1 - 1000;
				activity.handler.sendMessageDelayed(newMsg, 1000);
			} else {
				activity.validButton.setText(activity.getResources().getString(
						R.string.string_get_valid));
				activity.validButton.setEnabled(true);
				activity.validButton.setTextColor(activity.getResources()
						.getColor(R.color.color_blue));
			}
		} else if (msg.what == 1003) {
			// Same countdown as 1002, but on the verify button inside the phone view;
			// SendCodeClickListener starts it at 120000, giving 120 seconds.
			Button button = (Button) activity.phoneView
					.findViewById(R.id.btn_valid);
			if (msg.arg1 >= 0) { // 倒计时
				String text = activity.getResources().getString(
						R.string.string_get_valid);
				button.setText(text + "(" + (msg.arg1 / 1000) + "s)");

				Message newMsg = new Message();
				newMsg.what = 1003;
				newMsg.arg1 = msg.arg1 - 1000;
				activity.handler.sendMessageDelayed(newMsg, 1000);
			} else {
				button.setText(activity.getResources().getString(
						R.string.string_get_valid));
				button.setEnabled(true);
				button.setTextColor(activity.getResources().getColor(
						R.color.color_blue));
			}
		} else if (msg.what == 2001) { // 手机号验证的处理
			String msgStr = (String) msg.obj;
			if (TextUtils.isEmpty(msgStr)) {
				AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
				return;
			}
			// A null parse means no account for the number, so queued 1002 ticks are removed to
			// keep the countdown from re-enabling the disabled button.
			if (AccountJson.parseUserInfo(msgStr) == null) {
				AppUtils.showMessageDialog(activity.context, "手机号未注册！");
				removeMessages(1002);
				activity.validButton.setText(activity.getResources().getString(
						R.string.string_get_valid));
				activity.validButton.setEnabled(false);
				activity.validButton.setTextColor(activity.getResources()
						.getColor(R.color.btn_enable_color));
			} else {
				activity.validButton.setText(activity.getResources().getString(
						R.string.string_get_valid));
				activity.validButton.setEnabled(true);
				activity.validButton.setTextColor(activity.getResources()
						.getColor(R.color.color_blue));
			}
		} else if (msg.what == 2002) { // 手机号验证的处理
			String msgStr = (String) msg.obj;
			if (TextUtils.isEmpty(msgStr)) {
				AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
				return;
			}
			// The parsed account replaces activity.userInfo even when it is null;
			// SubmitClickListener later reads its account field.
			activity.userInfo = AccountJson.parseUserInfo(msgStr);

			TextView errorView = (TextView) activity.phoneView
					.findViewById(R.id.tv_error);
			ImageView indicator = (ImageView) activity.phoneView
					.findViewById(R.id.iv_indicator_mobile);
			Button button = (Button) activity.phoneView
					.findViewById(R.id.btn_valid);
			if (activity.userInfo != null) {
				errorView.setVisibility(View.INVISIBLE);
				// The indicator tag holds the current error text and is empty when the number is
				// valid; the focus listeners replay it, and SubmitClickListener blocks on a
				// non-empty tag.
				indicator.setTag("");
				indicator.setImageResource(R.drawable.ic_has);
				button.setEnabled(true);
				button.setTextColor(activity.getResources().getColor(
						R.color.color_blue));
			} else {
				errorView.setText("手机号未注册！");
				errorView.setVisibility(View.VISIBLE);
				indicator.setTag("手机号未注册！");
				indicator.setImageResource(R.drawable.ic_no);
				button.setEnabled(false);
				button.setTextColor(activity.getResources().getColor(
						R.color.btn_enable_color));
			}

			indicator.setVisibility(View.VISIBLE);
		} else if (msg.what == 3001) { // 重设密码时的处理
			String msgStr = (String) msg.obj;
			if (TextUtils.isEmpty(msgStr)) {
				AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
				return;
			}
			// A null parse of the reset response is treated as a failed reset.
			activity.userInfo = AccountJson.parseUserInfo(msgStr);

			if (activity.userInfo != null) {
				AppUtils.showAlertWithOk(activity.context, "密码重置成功！",
						new HideDialogListener(this));
			} else {
				AppUtils.showMessageDialog(activity.context, "密码重置失败，请稍后重试！");
			}
		}
	}
}
