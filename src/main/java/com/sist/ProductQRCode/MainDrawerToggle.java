/*
 * Drawer toggle for MainActivity's DrawerLayout, built with the app's drawer icon and its open and
 * close description strings. Its opened and closed callbacks only pass through to the
 * support-library base class, which updates the toggle indicator.
 */
package com.sist.ProductQRCode;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

final class MainDrawerToggle extends android.support.v4.app.ActionBarDrawerToggle
{
    final MainActivity mainActivity;
    MainDrawerToggle(MainActivity mainActivity, Activity activity, DrawerLayout drawerlayout)
    {
        super(activity, drawerlayout, com.sun.androidapp.R.drawable.ic_drawer, com.sun.androidapp.R.string.drawer_open, com.sun.androidapp.R.string.drawer_close);
        this.mainActivity = mainActivity;
    }
    
    @Override
    public final void onDrawerOpened(View drawerView)
    {
        super.onDrawerOpened(drawerView);
    }
    
    @Override
    public final void onDrawerClosed(View drawerView)
    {
        super.onDrawerClosed(drawerView);
    }
}
