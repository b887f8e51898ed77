/*
 * OK handler for the PDF-attachment alert; it finishes the image viewer activity reached through
 * the handler.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class PdfAlertFinishListener implements DialogInterface.OnClickListener {
	final CertImageHandler handler;
	
	PdfAlertFinishListener(CertImageHandler h){ this.handler = h; }
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.handler.activity.finish();
	}
}
