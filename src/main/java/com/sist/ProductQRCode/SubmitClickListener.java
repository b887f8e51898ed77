/*
 * Submits the phone dialog. It validates the mobile number and verification code, then either
 * shows the found username or opens the reset-password dialog according to
 * activity.selectedActionId, and hides the phone dialog. Checks run in a fixed order and stop at
 * the first failure, focusing the field at fault and recording the error on its indicator tag.
 */
package com.sist.ProductQRCode;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

final class SubmitClickListener implements View.OnClickListener {

	final LoginActivity activity;

	SubmitClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Running the blur validation on the focused field first brings its indicator tag up to
		// date before the checks below run.
		View v = activity.phoneView.findFocus();
		activity.phoneFocusListener.onFocusChange(v, false);

		TextView errorView = (TextView) activity.phoneView
				.findViewById(R.id.tv_error);
		EditText et = (EditText) activity.phoneView
				.findViewById(R.id.editText_userMobile);
		EditText validEditText = (EditText) activity.phoneView
				.findViewById(R.id.editText_valid);

		ImageView mobileIndicator = (ImageView) activity.phoneView
				.findViewById(R.id.iv_indicator_mobile);
		ImageView validIndicator = (ImageView) activity.phoneView
				.findViewById(R.id.iv_indicator_valid);

		Button button = (Button) activity.phoneView
				.findViewById(R.id.btn_valid);

		Object mobileTag = mobileIndicator.getTag();
		validIndicator.getTag();
		// When no code is stored for the typed number, correctCode stays empty; since an empty
		// entry is caught earlier, any entered code then fails.
		String correctCode = "";
		if (activity.verificationCodes.containsKey(et.getText().toString()))
			correctCode = activity.verificationCodes.get(et.getText()
					.toString());

		if (TextUtils.isEmpty(et.getText().toString())) {
			et.requestFocus();
			errorView.setText("请输入手机号！");
			errorView.setVisibility(View.VISIBLE);
			mobileIndicator.setTag("请输入手机号！");
			mobileIndicator.setImageResource(R.drawable.ic_no);
			button.setEnabled(false);
			button.setTextColor(activity.getResources().getColor(
					R.color.btn_enable_color));
			mobileIndicator.setVisibility(View.VISIBLE);
		} else if (TextUtils.isEmpty(validEditText.getText().toString())) {
			validEditText.requestFocus();
			errorView.setText("请输入验证码！");
			errorView.setVisibility(View.VISIBLE);
			validIndicator.setTag("请输入验证码！");
			validIndicator.setImageResource(R.drawable.ic_no);
			validIndicator.setVisibility(View.VISIBLE);
		} else if (!validEditText.getText().toString().equals(correctCode)) {
			validEditText.requestFocus();
			errorView.setText("请输入正确的验证码！");
			errorView.setVisibility(View.VISIBLE);
			validIndicator.setTag("请输入正确的验证码！");
			validIndicator.setImageResource(R.drawable.ic_no);
			validIndicator.setVisibility(View.VISIBLE);
		} else {
			// A non-empty mobile tag, set by local validation or by the 2002 lookup, blocks
			// submission even when the code matches.
			if (mobileTag != null && !TextUtils.isEmpty(mobileTag.toString())) {
				et.requestFocus();
				errorView.setText(mobileTag.toString());
				errorView.setVisibility(View.VISIBLE);
				mobileIndicator.setTag(mobileTag.toString());
				mobileIndicator.setImageResource(R.drawable.ic_no);
				button.setEnabled(false);
				button.setTextColor(activity.getResources().getColor(
						R.color.btn_enable_color));
				mobileIndicator.setVisibility(View.VISIBLE);
			} else {
				int id = activity.selectedActionId;
				switch (id) {
				case R.id.tv_finder_username:
					// userInfo here is the account most recently parsed into it by LoginHandler.
					AppUtils.showMessageDialog(activity.context, "您的用户名是："
							+ activity.userInfo.account);
					break;

				case R.id.tv_reset_password:
					LoginActivity.showResetPasswordDialog(activity);
				default:
					break;
				}
				// The phone dialog is hidden after either action, and also when selectedActionId
				// matches neither case.
				activity.phoneDialog.hide();
			}
		}
	}
}
