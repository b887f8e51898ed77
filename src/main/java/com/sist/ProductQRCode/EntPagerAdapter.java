/*
 * Serves EntActivity's fragments list to the pager by position. The list is read on each call, so
 * the pages follow its current contents.
 */
package com.sist.ProductQRCode;

import android.support.v4.app.Fragment;

final class EntPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    final EntActivity activity; //外部类实例
    
    EntPagerAdapter(EntActivity activity, android.support.v4.app.FragmentManager fragmentManager) {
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
