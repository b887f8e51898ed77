/*
 * Validates the mobile and verification-code fields of the phone dialog when they lose focus, and
 * shows a field's stored error again when it regains focus. Each error is kept as the tag of that
 * field's indicator image, with an empty tag meaning valid, and one shared error line shows
 * whichever message was set last. A well-formed number is not confirmed here: it starts an account
 * lookup whose answer LoginHandler applies under message 2002.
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

final class MobileFocusListener implements View.OnFocusChangeListener {

	final LoginActivity activity;

	MobileFocusListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// Views that are not EditText are ignored, including a null passed from
		// SubmitClickListener when nothing has focus.
		if (v instanceof EditText) {
			int id = v.getId();
			EditText editText = (EditText) v;
			String input = editText.getText().toString();
			EditText et = (EditText) activity.phoneView
					.findViewById(R.id.editText_userMobile);

			TextView errorView = (TextView) activity.phoneView
					.findViewById(R.id.tv_error);
			ImageView mobileIndicator = (ImageView) activity.phoneView
					.findViewById(R.id.iv_indicator_mobile);
			Button button = (Button) activity.phoneView
					.findViewById(R.id.btn_valid);
			ImageView validIndicator = (ImageView) activity.phoneView
					.findViewById(R.id.iv_indicator_valid);
			if (!hasFocus) {
				switch (id) {
				case R.id.editText_userMobile:
					if (TextUtils.isEmpty(input)) {
						errorView.setText("请输入手机号！");
						errorView.setVisibility(View.VISIBLE);
						mobileIndicator.setTag("请输入手机号！");
						mobileIndicator.setImageResource(R.drawable.ic_no);
						button.setEnabled(false);
						button.setTextColor(activity
								.getResources()
								.getColor(
										R.color.btn_enable_color));
						mobileIndicator.setVisibility(View.VISIBLE);
					} else {
						// Only an 11-character value that AppUtils.isValidPhone accepts goes to
						// the server; anything else fails locally and disables the send-code
						// button.
						if (input.length() == 11 && AppUtils.isValidPhone(input)) {
							LoginActivity.requestUserAccountInfo(activity, editText.getText().toString(),
									2002);
						} else {
							errorView.setText("请输入正确的手机号！");
							errorView.setVisibility(View.VISIBLE);
							mobileIndicator.setTag("请输入正确的手机号！");
							mobileIndicator.setImageResource(R.drawable.ic_no);
							button.setEnabled(false);
							button.setTextColor(activity
									.getResources()
									.getColor(
											R.color.btn_enable_color));
							mobileIndicator.setVisibility(View.VISIBLE);
						}
					}
					break;

				case R.id.editText_valid:
					// The empty-code prompt appears only when the error line is GONE. Otherwise an
					// empty input falls to the comparison below and, since stored codes are never
					// empty, is reported as an incorrect code.
					if (TextUtils.isEmpty(input)
							&& errorView.getVisibility() == View.GONE) {
						errorView.setText("请输入验证码！");
						errorView.setVisibility(View.VISIBLE);
						validIndicator.setTag("请输入验证码！");
						validIndicator.setImageResource(R.drawable.ic_no);
						validIndicator.setVisibility(View.VISIBLE);
					} else {
						// The code is compared with the one stored in verificationCodes for the
						// number currently typed, so changing the number after requesting a code
						// makes the old code fail.
						if (TextUtils.isEmpty(et.getText().toString())
								|| !activity.verificationCodes
										.containsKey(et.getText().toString())
								|| !input
										.equals(activity.verificationCodes.get(et
												.getText().toString()))) {
							errorView.setText("请输入正确的验证码！");
							errorView.setVisibility(View.VISIBLE);
							validIndicator.setTag("请输入正确的验证码！");
							validIndicator.setImageResource(R.drawable.ic_no);
							validIndicator.setVisibility(View.VISIBLE);
						} else {
							errorView.setVisibility(View.INVISIBLE);
							validIndicator.setTag("");
							validIndicator.setVisibility(View.VISIBLE);
							validIndicator.setImageResource(R.drawable.ic_has);
						}
					}
					break;
				default:
					break;
				}
			} else {

				switch (id) {
				case R.id.editText_userMobile:
					// On regaining focus the stored error, if any, is shown again; an empty tag
					// leaves the error line as it is.
					Object tag = mobileIndicator.getTag();
					if (tag != null && !TextUtils.isEmpty(tag.toString())) {
						errorView.setText(tag.toString());
						errorView.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.editText_valid:
					tag = validIndicator.getTag();
					if (tag != null && !TextUtils.isEmpty(tag.toString())) {
						errorView.setText(tag.toString());
						errorView.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
				}
			}
		}
	}
}
