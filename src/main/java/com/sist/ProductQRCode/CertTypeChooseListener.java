/*
 * List-item handler that writes the tapped option into the certificate name button; it does not
 * dismiss the dialog itself.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class CertTypeChooseListener implements DialogInterface.OnClickListener {
	final CertAddActivity activity;
	final String[] options;
	
	CertTypeChooseListener(CertAddActivity a, String[] strings){
		this.activity = a;
		this.options = strings;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.certNameButton.setText(options[which]);
	}
}
