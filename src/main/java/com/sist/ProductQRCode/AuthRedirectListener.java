/*
 * Click handler for the alert shown when company identity verification is rejected. It opens
 * AuthenticationActivity with the current user's ID, mobile and email as extras, then closes the
 * login screen.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;
import android.content.Intent;

final class AuthRedirectListener implements DialogInterface.OnClickListener {

	final LoginHandler handler;

	AuthRedirectListener(LoginHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(handler.activity,
				AuthenticationActivity.class);
		intent.putExtra("UserID", handler.activity.userInfo.userId);
		intent.putExtra("Mobile", handler.activity.userInfo.mobile);
		intent.putExtra("m_email", handler.activity.userInfo.email);
		handler.activity.startActivity(intent);
		handler.activity.finish();
	}
}
