/*
 * Starts the send-code flow. It checks that a mobile number was typed, greys out the button,
 * schedules the 1003 countdown on LoginHandler and asks the activity to request a code.
 */
package com.sist.ProductQRCode;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

final class SendCodeClickListener implements View.OnClickListener {

	final LoginActivity activity;

	SendCodeClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Button button = (Button) v;
		EditText editText = (EditText) activity.phoneView
				.findViewById(R.id.editText_userMobile);
		String mobile = editText.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			AppUtils.showMessageDialog(activity.context, "请先输入手机号！");
			return;
		}

		button.setEnabled(false);
		button.setTextColor(activity.getResources().getColor(
				R.color.btn_enable_color));
		Message msg = new Message();
		msg.what = 1003;
		// 120000 ms is two minutes. The first tick arrives after one second, and LoginHandler
		// re-enables the button once the count drops below zero.
		msg.arg1 = 60 * 2 * 1000;
		activity.handler.sendMessageDelayed(msg, 1000);
		activity.requestVerificationCode(mobile);
	}
}
