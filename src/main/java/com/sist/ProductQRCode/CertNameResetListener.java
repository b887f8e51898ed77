/*
 * Dialog button handler that puts the certificate name button back to its prompt text and
 * dismisses the shared dialog.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class CertNameResetListener implements DialogInterface.OnClickListener {
	final CertAddActivity activity;
	
	CertNameResetListener(CertAddActivity a){ this.activity = a; }
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.certNameButton.setText("点击选择证照名称");
		this.activity.dialog.dismiss();
	}
}
