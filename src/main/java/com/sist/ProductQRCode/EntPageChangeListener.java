/*
 * Keeps the activity's tabs in step with its ViewPager: on each page selection it sets the pager's
 * current item and then calls resetTabs followed by selectTab with the new position, in that
 * order.
 */
package com.sist.ProductQRCode;

import android.support.v4.view.ViewPager;

final class EntPageChangeListener implements ViewPager.OnPageChangeListener {
	final SsEntListActivity activity;

	EntPageChangeListener(SsEntListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		this.activity.viewPager.setCurrentItem(position);
		this.activity.resetTabs();
		this.activity.selectTab(position);
	}
}
