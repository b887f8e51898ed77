/*
 * Dialog button handler that only dismisses the add-certificate activity's shared dialog field,
 * ignoring which button was pressed.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class CertDialogCancelListener implements DialogInterface.OnClickListener {
	final CertAddActivity activity;
	
	CertDialogCancelListener(CertAddActivity a){ this.activity = a; }
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.dialog.dismiss();
	}
}
