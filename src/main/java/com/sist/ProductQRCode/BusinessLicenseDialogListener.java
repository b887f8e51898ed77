/*
 * Dialog button handler that relabels the registration-number label when the certificate-name
 * button shows the business-licence name, and closes the activity's shared dialog in every case.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class BusinessLicenseDialogListener implements
		DialogInterface.OnClickListener {
	final SsCertAddActivity activity;

	BusinessLicenseDialogListener(SsCertAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface,
			int which) {
		if ("营业执照".equals(this.activity.certNameButton.getText().toString()))
			this.activity.regNoLabel.setText("注册号：");
		this.activity.dialog.dismiss();
	}
}
