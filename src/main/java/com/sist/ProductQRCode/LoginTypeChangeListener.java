/*
 * Switches the login form between username/password mode and SMS mode when the radio selection
 * changes. Username mode sets text input, a masked password field and account labels, hides the
 * verification button and shows the security code label, input and image. SMS mode sets phone
 * input, a numeric code field and mobile labels, shows the verification button and hides the
 * security code row. Any other checked id leaves the form unchanged. LoginPhoneTextWatcher and
 * LoginThread read the same checked id to choose their behaviour.
 */
package com.sist.ProductQRCode;

import android.text.InputType;
import android.view.View;
import android.widget.RadioGroup;

import com.sun.androidapp.R;

final class LoginTypeChangeListener implements RadioGroup.OnCheckedChangeListener {
    final LoginActivity activity;

    LoginTypeChangeListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.radio_login_username) {
            activity.accountInput.setHint(R.string.string_useraccount_info);
            activity.accountLabel.setText(R.string.string_account_info);
            activity.passwordLabel.setText(R.string.string_password);
            activity.validButton.setVisibility(View.GONE);

            activity.accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
            // The text class combined with the password variation makes the field hide typed
            // characters.
            activity.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            activity.securityCodeLabel.setVisibility(View.VISIBLE);
            activity.securityCodeInput.setVisibility(View.VISIBLE);
            activity.securityCodeImage.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.radio_login_sms) {
            activity.accountInput.setHint(R.string.string_mobile);
            activity.accountLabel.setText(R.string.string_mobile_info);
            activity.passwordLabel.setText(R.string.string_valid);
            activity.validButton.setVisibility(View.VISIBLE);
            activity.accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
            // In SMS mode the second field takes the numeric verification code, so the password
            // masking is dropped.
            activity.passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);

            activity.securityCodeLabel.setVisibility(View.GONE);
            activity.securityCodeInput.setVisibility(View.GONE);
            activity.securityCodeImage.setVisibility(View.GONE);
        }
    }
}
