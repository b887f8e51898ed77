/*
 * Supplies EntListActivity's ViewPager with pages taken from the activity's own fragments list,
 * which is read again on every call. The page count and order follow that list, so the activity
 * must fill it before the pager asks for pages.
 */
package com.sist.ProductQRCode;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * 
 * EntListActivity的PagerAdapter，用于每个企业页面的的显示数据绑定
 */
final class EntPagerAdapter2 extends android.support.v4.app.FragmentPagerAdapter {
	final EntListActivity activity;
	EntPagerAdapter2(EntListActivity ownerEntListActivity, FragmentManager fm) {
        super(fm);
        this.activity = ownerEntListActivity;
    }
	 
	 @Override
    public final Fragment getItem(int pos) {
        return activity.fragments.get(pos);
    }
 
    @Override
    public final int getCount() {
        return activity.fragments.size();
    }

}
