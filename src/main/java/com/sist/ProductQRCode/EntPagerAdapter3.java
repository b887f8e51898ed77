/*
 * Supplies the activity's fragments list to a FragmentPagerAdapter, so the page count and each
 * page's fragment both come from that list. The list must be filled before the pager reads from
 * the adapter.
 */
package com.sist.ProductQRCode;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

final class EntPagerAdapter3 extends android.support.v4.app.FragmentPagerAdapter {
    final SsEntListActivity activity;

    EntPagerAdapter3(SsEntListActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public final Fragment getItem(int position) {
        return (Fragment) this.activity.fragments.get(position);
    }

    @Override
    public final int getCount() {
        return this.activity.fragments.size();
    }
}
