/*
 * Dialog button handler that puts the placeholder prompt back on the certificate-name button and
 * then dismisses the activity's shared dialog.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class ClearNameDialogListener implements DialogInterface.OnClickListener {
	final SsCertAddActivity activity;

	ClearNameDialogListener(SsCertAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface,
			int which) {
		this.activity.certNameButton.setText("点击选择证照名称");
		this.activity.dialog.dismiss();
	}
}
