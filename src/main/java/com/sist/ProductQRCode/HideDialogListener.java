/*
 * Dialog button handler that hides the activity's password dialog, used once a password reset has
 * succeeded.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class HideDialogListener implements DialogInterface.OnClickListener {

	final LoginHandler handler;

	HideDialogListener(LoginHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		handler.activity.passwordDialog.hide();
	}
}
