/*
 * Confirm handler for another group of certificate names: it maps the selected name to the label
 * shown before the registration-number field, then dismisses the shared dialog.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class CertLabelPrefixListener implements DialogInterface.OnClickListener {
	final CertAddActivity activity;
	
	CertLabelPrefixListener(CertAddActivity a){ this.activity = a; }
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Names are matched exactly against the button text; several names share one label, and
		// anything unmatched, such as the unchanged prompt, falls through to the generic number
		// label.
		if (activity.certNameButton.getText().toString().equals("绿色食品证书")) {
			activity.tvCertRegNo.setText("标志编号：");
		} else if (activity.certNameButton.getText().toString().equals("专利证书") || activity.certNameButton.getText().toString().equals("名牌、著名商标证书")) {
			activity.tvCertRegNo.setText("证书号：");
		} else {
			if (activity.certNameButton.getText().toString().equals("国产保健食品批准证书") || activity.certNameButton.getText().toString().equals("进口保健食品批准证书")) {
				activity.tvCertRegNo.setText("批准文号：");
			} else if (activity.certNameButton.getText().toString().equals("无公害农产品产地认定证书") || activity.certNameButton.getText().toString().equals("HACCP认证证书") || activity.certNameButton.getText().toString().equals("农业转基因生物安全证书"))
			{
				activity.tvCertRegNo.setText("证书编号：");
			} else {
				if (activity.certNameButton.getText().toString().equals("对外贸易经营者备案登记表")) {
					activity.tvCertRegNo.setText("进口企业代码：");
				} else {
					activity.tvCertRegNo.setText("证照编号：");
				}
			}
		}
		activity.dialog.dismiss();
	}
}
