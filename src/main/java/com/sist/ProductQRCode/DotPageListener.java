/*
 * Keeps the carousel's dot row in step with the page shown. On a new index, it switches the old
 * dot to ic_dot_d and the new dot to ic_dot_f.
 */
package com.sist.ProductQRCode;

import android.widget.ImageView;

import com.sist.ProductQRCode.Custom.IndexListener;
import com.sun.androidapp.R;

/**
 * 页点改变Listener
 */
final class DotPageListener implements IndexListener
{

	final ProductDetailInfoActivity activity;

	DotPageListener(ProductDetailInfoActivity productDetailInfoActivity)
	{
		activity = productDetailInfoActivity;
	}

	@Override
	public final void onIndex(int newPos)
	{
		// A repeated index is ignored. For example, moving from 0 to 2 sets dot 0 plain, sets dot
		// 2 focused, and makes item_index 2.
		if (activity.item_index != newPos)
		{
			((ImageView) activity.pointArray.get(activity.item_index)).setImageResource(R.drawable.ic_dot_d);
			((ImageView) activity.pointArray.get(newPos)).setImageResource(R.drawable.ic_dot_f);
			activity.item_index = newPos;
		}
	}
}
