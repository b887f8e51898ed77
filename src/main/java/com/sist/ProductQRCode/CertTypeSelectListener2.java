/*
 * List-item handler that sets the certificate name button to the option at the tapped index,
 * without dismissing the dialog.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class CertTypeSelectListener2 implements DialogInterface.OnClickListener {
	final CertAddActivity activity;
	final String[] options;
	
	CertTypeSelectListener2(CertAddActivity a,String[] c){
		this.activity = a;
		this.options = c;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.certNameButton.setText(options[which]);
	}
}
