/*
 * Checks the account field after every edit while SMS login is selected. It first disables the
 * verification button, then asks LoginActivity to look up the account with code 2001 once the text
 * is all digits, at most 11 characters long, and accepted by isValidPhone. Text with other
 * characters or more than 11 digits shows a toast instead. In username mode it does nothing.
 */
package com.sist.ProductQRCode;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.regex.Pattern;

final class LoginPhoneTextWatcher implements TextWatcher {
    final LoginActivity activity;

    LoginPhoneTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (activity.loginModeGroup.getCheckedRadioButtonId() == R.id.radio_login_sms) {
            activity.validButton.setEnabled(false);
            activity.validButton.setTextColor(activity.getResources().getColor(R.color.btn_enable_color));

            String mobile = activity.accountInput.getText().toString();
            // "[0-9]*" also matches an empty string, so clearing the field shows no toast; a short
            // digit string passes this check but fails isValidPhone and triggers nothing.
            if (Pattern.compile("[0-9]*").matcher(mobile).matches() && mobile.length() <= 11) {
                if (AppUtils.isValidPhone(mobile)) {
                    LoginActivity.requestUserAccountInfo(activity, mobile, 2001);
                }
            } else {
                Toast.makeText(activity.context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
