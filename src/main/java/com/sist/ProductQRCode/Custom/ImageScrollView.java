package com.sist.ProductQRCode.Custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * A sideways-scrolling image strip (a page of the product image flipper).
 */
public class ImageScrollView extends HorizontalScrollView {

	public ImageScrollView(Context context) {
		super(context);
	}

	public ImageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Lets go of the images in the strip so their bitmaps can be freed; call before the view is
	 * dropped.
	 */
	public void release() {
		release(this);
	}

	private static void release(View view) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				release(group.getChildAt(i));
			}
		}
	}
}
