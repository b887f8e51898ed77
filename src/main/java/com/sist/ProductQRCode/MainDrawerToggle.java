package com.sist.ProductQRCode;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

final class MainDrawerToggle extends android.support.v4.app.a_2
{
    final MainActivity mainActivity;
    MainDrawerToggle(MainActivity mainActivity, Activity activity, DrawerLayout drawerlayout)
    {
        super(activity, drawerlayout);
        this.mainActivity = mainActivity;
    }
    
    @Override
    public final void a(View drawerView)
    {
        super.a(drawerView);
    }
    
    @Override
    public final void b(View drawerView)
    {
        super.b(drawerView);
    }
}
