/*
 * OK handler for the no-images alert: it closes the image viewer activity reached through the
 * handler that raised the alert.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class ImageAlertFinishListener implements DialogInterface.OnClickListener {
	final CertImageHandler handler;
	
	ImageAlertFinishListener(CertImageHandler h){ this.handler = h; }
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.handler.activity.finish();
	}
}
