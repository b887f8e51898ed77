package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;

/**
 * 产品图片打开Listener
 */
final class CertImageOpenListener implements android.view.View.OnClickListener
{

	final DetailInfoHandler handler;

	CertImageOpenListener(DetailInfoHandler detailInfoHandler)
	{
		handler = detailInfoHandler;
	}

	@Override
	public final void onClick(View v)
	{
		// Opens the product image set (type 0) for the activity's productId, as the carousel was
		// loaded, whichever page was tapped.
		Intent intent = new Intent(handler.activity, CertImageViewActivity.class);
		intent.putExtra("ObjectID", handler.activity.productId);
		intent.putExtra("ObjectImageType", 0);
		handler.activity.startActivity(intent);
	}
}
