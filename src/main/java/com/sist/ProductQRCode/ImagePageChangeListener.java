/*
 * Keeps indicator dots in step with swipes: each selection dims the dot at the stored index,
 * lights the new one and records it.
 */
package com.sist.ProductQRCode;

import android.support.v4.view.ViewPager;

import com.sun.androidapp.R;

final class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
	final CertImageViewActivity activity;
	
	ImagePageChangeListener(CertImageViewActivity a){ this.activity = a; }
	
	public final void onPageScrollStateChanged(int state) {
	}
	
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	
	/**
	 * pageIndex must already be a valid index into pageItems on the first selection, since its dot
	 * is looked up before being updated.
	 */
	public final void onPageSelected(int position) {
		((CertImageItem) this.activity.pageItems.get(activity.pageIndex)).dotView.setImageResource(R.drawable.ic_dot);
		((CertImageItem) this.activity.pageItems.get(position)).dotView.setImageResource(R.drawable.ic_dot_f);
		activity.viewPager.setCurrentItem(position);
		activity.pageIndex = position;
	}
}
