/*
 * Dialog button handler that only closes the activity's dialog field; the clicked dialog and
 * button index are ignored.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class DismissDialogListener3 implements DialogInterface.OnClickListener {
	final SsCertAddActivity activity;

	DismissDialogListener3(SsCertAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface,
			int which) {
		this.activity.dialog.dismiss();
	}
}
