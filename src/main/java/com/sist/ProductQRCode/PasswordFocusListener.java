/*
 * Validates the password and confirm-password fields of the password dialog on focus loss, and
 * replays a stored error on focus gain. As in MobileFocusListener, each indicator's tag keeps the
 * field's current error message, empty when valid, and both fields share one error line. Checks
 * run in order, so only the first rule that fails is reported.
 */
package com.sist.ProductQRCode;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

final class PasswordFocusListener implements View.OnFocusChangeListener {

	final LoginActivity activity;

	PasswordFocusListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// The view is cast to EditText without a check, so this listener must only be attached to
		// EditText fields.
		int id = v.getId();
		String input = ((EditText) v).getText().toString();
		TextView errorView = (TextView) activity.passwordView
				.findViewById(R.id.tv_error);
		EditText passwordInput = (EditText) activity.passwordView
				.findViewById(R.id.editText_password);

		ImageView passwordIndicator = (ImageView) activity.passwordView
				.findViewById(R.id.iv_indicator_password);
		ImageView confirmIndicator = (ImageView) activity.passwordView
				.findViewById(R.id.iv_indicator_confirm_password);

		if (!hasFocus) {
			switch (id) {
			case R.id.editText_password:
				String msg;
				// Rules apply in order: non-empty, length 6 to 24, then AppUtils.isValidPassword.
				// For example, a 5- or 30-character entry stops at the length message.
				if (TextUtils.isEmpty(input)) {
					msg = "请输入密码，长度为6-24位";
					errorView.setText(msg);
					errorView.setVisibility(View.VISIBLE);
					passwordIndicator.setTag(msg);
					passwordIndicator.setImageResource(R.drawable.ic_no);
				} else if (input.length() < 6 || input.length() > 24) {
					msg = "密码长度为6-24位";
					errorView.setText(msg);
					errorView.setVisibility(View.VISIBLE);
					passwordIndicator.setTag(msg);
					passwordIndicator.setImageResource(R.drawable.ic_no);
				} else {
					if (!AppUtils.isValidPassword(input)) {
						errorView.setText(activity
								.getString(R.string.string_password_valid));
						errorView.setVisibility(View.VISIBLE);
						msg = activity
								.getString(R.string.string_password_valid);
						passwordIndicator.setTag(msg);
						passwordIndicator.setImageResource(R.drawable.ic_no);
					} else {
						errorView.setVisibility(View.INVISIBLE);
						passwordIndicator.setTag("");
						passwordIndicator.setImageResource(R.drawable.ic_has);
					}
				}
				// The indicator is made visible after every outcome, so a tick or cross appears
				// once the field has been left.
				passwordIndicator.setVisibility(View.VISIBLE);
				break;

			case R.id.editText_confirm_password:
				String mPassword = passwordInput.getText().toString();
				// The empty prompt appears only when the error line is not visible; otherwise the
				// empty input goes through the format and match checks below.
				if (TextUtils.isEmpty(input)
						&& errorView.getVisibility() != View.VISIBLE) {
					msg = "请输入确认密码！";
					errorView.setText(msg);
					errorView.setVisibility(View.VISIBLE);
					confirmIndicator.setTag(msg);
					confirmIndicator.setImageResource(R.drawable.ic_no);
				} else {
					if (!AppUtils.isValidPassword(input)) {
						errorView.setText(activity
								.getString(R.string.string_password_valid));
						errorView.setVisibility(View.VISIBLE);
						msg = activity
								.getString(R.string.string_password_valid);
						confirmIndicator.setTag(msg);
						confirmIndicator.setImageResource(R.drawable.ic_no);
					} else {
						// Matching is an exact string comparison with the password field's current
						// text, done only after the confirm value passes the format rule.
						if (!input.equals(mPassword)) {
							msg = "密码不一致，请重新输入！";
							errorView.setText(msg);
							errorView.setVisibility(View.VISIBLE);
							confirmIndicator.setTag(msg);
							confirmIndicator.setImageResource(R.drawable.ic_no);
						} else {
							errorView.setVisibility(View.INVISIBLE);
							confirmIndicator.setTag("");
							confirmIndicator.setImageResource(R.drawable.ic_has);
						}
					}
				}
				confirmIndicator.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		} else {
			switch (id) {
			case R.id.editText_password:
				// Focus gain shows the field's stored error again; a valid field's empty tag
				// leaves the error line unchanged.
				Object tag = passwordIndicator.getTag();
				if (tag != null && !TextUtils.isEmpty(tag.toString())) {
					errorView.setText(tag.toString());
					errorView.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.editText_confirm_password:
				tag = confirmIndicator.getTag();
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
