/*
 * Dialog button handler that, once a certificate name is chosen, sets the registration-number
 * label to fit that name and then dismisses the activity's shared dialog.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class CertCodeLabelListener implements DialogInterface.OnClickListener {
	final CertAddActivity activity;
	
	CertCodeLabelListener(CertAddActivity a){ this.activity = a; }
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Matches the button text exactly against three names; any other text, including the
		// unchanged prompt, gets the generic number label.
		if ("营业执照".equals(activity.certNameButton.getText().toString()))
			activity.tvCertRegNo.setText("注册号：");
		else if ("税务登记证".equals(activity.certNameButton.getText().toString()))
			activity.tvCertRegNo.setText("企业国税号：");
		else if ("组织机构代码证".equals(activity.certNameButton.getText().toString()))
			activity.tvCertRegNo.setText("企业代码：");
		else
			activity.tvCertRegNo.setText("证照编号：");
		activity.dialog.dismiss();
	}
}
