/*
 * Keeps EntListActivity's pager and tab bar in step when the user swipes to another page; the
 * scroll-progress callbacks do nothing.
 */
package com.sist.ProductQRCode;

import android.support.v4.view.ViewPager;

/**
 * 页面滑动切换
 */
final class PageChangeListener2 implements ViewPager.OnPageChangeListener {
	final EntListActivity activity;

	PageChangeListener2(EntListActivity owner) {
		this.activity = owner;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {

	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public final void onPageSelected(int pos) {
		activity.viewPager.setCurrentItem(pos);
		// The tabs are reset first, so the changes made by selectTab for pos are applied last.
		activity.resetTabs();
		activity.selectTab(pos);
	}

}
