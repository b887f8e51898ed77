/*
 * List-item handler that copies the tapped option into the certificate type button's text.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class CertFieldSelectListener implements DialogInterface.OnClickListener {
	final CertAddActivity activity;
	final String[] options;
	
	CertFieldSelectListener(CertAddActivity a, String[] strings){
		this.activity = a;
		this.options = strings;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which is the tapped item's index, so options must match the shown list's order; this
		// handler does not dismiss the dialog.
		activity.certTypeButton.setText(options[which]);
	}
}
