/*
 * Validates the new-password form inside LoginActivity's passwordView. Only when every check
 * passes does it store the password in the activity's userInfo and call
 * LoginActivity.resetPassword. The checks run in a fixed order and stop at the first failure:
 * password present, length 6 to 24, AppUtils.isValidPassword, confirmation present, and both
 * entries equal. Each failure shows its message in the shared error view and sets the failing
 * field's indicator to the "no" image, with the same message as its tag.
 */
package com.sist.ProductQRCode;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

/**
 * 功能：登录的确定按钮事件监听
 *
 */
final class LoginPasswordClickListener implements View.OnClickListener
{
    final LoginActivity loginActivity;

    LoginPasswordClickListener(LoginActivity activity)
    {
    	loginActivity = activity;
    }
    
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) 
	{
		// All views are looked up in passwordView on each click, so the listener keeps no view
		// state of its own.
		EditText pwdEdit = (EditText)loginActivity.passwordView.findViewById(R.id.editText_password);
		EditText nextPwdEdit = (EditText)loginActivity.passwordView.findViewById(R.id.editText_confirm_password);
		ImageView pwImg = (ImageView)loginActivity.passwordView.findViewById(R.id.iv_indicator_password);
		ImageView nextPwImg = (ImageView)loginActivity.passwordView.findViewById(R.id.iv_indicator_confirm_password);
		Object obj1 = pwImg.getTag();
		Object obj2 = nextPwImg.getTag();
		TextView errorView = (TextView)loginActivity.passwordView.findViewById(R.id.tv_error);
		if(TextUtils.isEmpty(pwdEdit.getText().toString()) == true)
		{
			pwdEdit.requestFocus();
			errorView.setText("请输入密码，长度为6-24位");
			errorView.setVisibility(View.VISIBLE);
			pwImg.setTag("请输入密码，长度为6-24位");
			pwImg.setImageResource(R.drawable.ic_no);
			pwImg.setVisibility(View.VISIBLE);
			return;
		}
		else if((pwdEdit.getText().toString().length() < 6)
		 ||(pwdEdit.getText().toString().length() > 24))
		{
			pwdEdit.requestFocus();
			errorView.setText("密码长度为6-24位");
			errorView.setVisibility(View.VISIBLE);
			pwImg.setTag("密码长度为6-24位");
			pwImg.setImageResource(R.drawable.ic_no);
			pwImg.setVisibility(View.VISIBLE);
			return;
		}
		else
		{
		    if(AppUtils.isValidPassword(pwdEdit.getText().toString()) == false)
			{
				pwdEdit.requestFocus();
				errorView.setText(loginActivity.getString(R.string.string_password_valid));
				errorView.setVisibility(View.VISIBLE);
				pwImg.setTag(loginActivity.getString(R.string.string_password_valid));
				pwImg.setImageResource(R.drawable.ic_no);
				pwImg.setVisibility(View.VISIBLE);
				return;
			}
			if(TextUtils.isEmpty(nextPwdEdit.getText().toString()) == true)
			{
				nextPwdEdit.requestFocus();
				errorView.setText("请输入确认密码！");
				errorView.setVisibility(View.VISIBLE);
				nextPwImg.setTag("请输入确认密码！");
				nextPwImg.setImageResource(R.drawable.ic_no);
				nextPwImg.setVisibility(View.VISIBLE);
				return;
			}
			// A mismatch leaves the focus where it is, unlike the other failures, which move focus
			// to the field at fault.
			if(pwdEdit.getText().toString().equals(nextPwdEdit.getText().toString()) == false)
			{
				errorView.setText("密码不一致，请重新输入！");
				errorView.setVisibility(View.VISIBLE);
				nextPwImg.setTag("密码不一致，请重新输入！");
				nextPwImg.setImageResource(R.drawable.ic_no);
				nextPwImg.setVisibility(View.VISIBLE);
				return;
			}
			
			//输入都正确，可以提交注册请求
		    pwImg.setImageResource(R.drawable.ic_has);
		    nextPwImg.setImageResource(R.drawable.ic_has);
		    
			// The password is stored on the activity before resetPassword is called, so it is
			// already in place when that call runs.
			loginActivity.userInfo.password = pwdEdit.getText().toString();
			LoginActivity.resetPassword(loginActivity);
		}
	}
}
