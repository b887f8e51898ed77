/*
 * Dialog button handler whose only action is to dismiss the dialog held in the activity's dialog
 * field, not the dialogInterface passed in.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final SsCertAddActivity activity;

	DismissDialogListener(SsCertAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface,
			int which) {
		this.activity.dialog.dismiss();
	}
}
