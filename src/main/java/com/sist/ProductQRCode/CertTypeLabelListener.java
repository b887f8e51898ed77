/*
 * Confirm handler for a further group of certificate names: it sets the registration-number label
 * from the name currently on the button, then dismisses the activity's shared dialog.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class CertTypeLabelListener implements DialogInterface.OnClickListener {
	final CertAddActivity activity;
	
	CertTypeLabelListener(CertAddActivity a){ this.activity = a; }
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The two names in this negated test reach the final else and share one label; the rest
		// are checked in order, with ISO and HACCP sharing a label and unmatched text getting the
		// generic one.
		if (!activity.certNameButton.getText().toString().equals("食品生产许可证") && !activity.certNameButton.getText().toString().equals("保健食品生产许可证")) {
			if (activity.certNameButton.getText().toString().equals("食品流通许可证")) {
				activity.tvCertRegNo.setText("食品流通许可证号：");
			} else if (activity.certNameButton.getText().toString().equals("酒类批发许可证")) {
				activity.tvCertRegNo.setText("许可证编号：");
			} else if (activity.certNameButton.getText().toString().equals("中国商品条码系统成员证书")) {
				activity.tvCertRegNo.setText("厂商识代码：");
			} else if (activity.certNameButton.getText().toString().equals("ISO认证证书") || activity.certNameButton.getText().toString().equals("HACCP认证证书")) {
				activity.tvCertRegNo.setText("证书编号：");
			} else if (activity.certNameButton.getText().toString().equals("商标注册证")) {
				activity.tvCertRegNo.setText("证书上的数字编号：");
			} else if (activity.certNameButton.getText().toString().equals("对外贸易经营者备案登记表")) {
				activity.tvCertRegNo.setText("进口企业代码：");
			} else {
				activity.tvCertRegNo.setText("证照编号：");
			}
		} else {
			activity.tvCertRegNo.setText("生产许可证号：");
		}
		activity.dialog.dismiss();
	}
}
