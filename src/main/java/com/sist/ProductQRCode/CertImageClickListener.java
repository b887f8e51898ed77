/*
 * Opens the certificate image viewer when the image flipper is tapped, passing the detail
 * activity's health-certificate info id and image type 1 as extras.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;

final class CertImageClickListener implements View.OnClickListener {

	final CertImageHandler2 handler;

	CertImageClickListener(CertImageHandler2 handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.handler.activity, CertImageViewActivity.class);
		intent.putExtra("ObjectID", this.handler.activity.foodEntHealthyCertInfoId);
		intent.putExtra("ObjectImageType", 1);
		this.handler.activity.startActivity(intent);		
	}

}
