/*
 * Holds one viewer page's views, its zoomable image and its indicator dot, plus an alpha value the
 * handler sets.
 */
package com.sist.ProductQRCode;

import android.widget.ImageView;

import com.sist.ProductQRCode.Custom.ZoomImageView;

public final class CertImageItem {
	final CertImageViewActivity activity;
	public ImageView dotView;
	public ZoomImageView zoomView;
    public float alpha;
    
    public CertImageItem(CertImageViewActivity a){ this.activity = a; }
}
