/*
 * Dialog button handler that sets the registration-number label from the chosen certificate name:
 * the food-circulation licence gets its own caption, and any other name gets the generic
 * certificate-number caption.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class CertTypeDialogListener implements DialogInterface.OnClickListener {
	final SsCertAddActivity activity;

	CertTypeDialogListener(SsCertAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface,
			int which) {
		if ("食品流通许可证".equals(this.activity.certNameButton.getText().toString())) {
			this.activity.regNoLabel.setText("食品流通许可证号：");
			// Both branches dismiss the activity's shared dialog.
			this.activity.dialog.dismiss();
			return;
		}
		this.activity.regNoLabel.setText("证照编号：");
		this.activity.dialog.dismiss();
	}
}
