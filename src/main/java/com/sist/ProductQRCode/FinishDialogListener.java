/*
 * Dialog button handler that only closes the login activity, used when the pending-review notice
 * is acknowledged.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class FinishDialogListener implements DialogInterface.OnClickListener {

	final LoginHandler handler;

	FinishDialogListener(LoginHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		handler.activity.finish();
	}
}
