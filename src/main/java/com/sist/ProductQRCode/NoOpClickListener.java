/*
 * Dialog click listener that takes no action on any click; the activity passed in is only stored.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

/**
 * 无操作点击Listener
 */
final class NoOpClickListener implements DialogInterface.OnClickListener
{

	final ProductChainDetailActivity activity;

	NoOpClickListener(ProductChainDetailActivity productChainDetailActivity)
	{
		activity = productChainDetailActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
