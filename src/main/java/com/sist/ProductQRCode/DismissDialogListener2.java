/*
 * Dialog button handler that only dismisses the activity's dialog field, whichever dialog raised
 * the click.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class DismissDialogListener2 implements DialogInterface.OnClickListener {

	final SsCertAddActivity activity;

	DismissDialogListener2(SsCertAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		this.activity.dialog.dismiss();
	}
}
