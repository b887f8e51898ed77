/*
 * Keeps EntActivity's tabs in step with its ViewPager: when a page is selected, the pager is set
 * to that page, then resetTabs and selectTab are called for that position, in that order.
 */
package com.sist.ProductQRCode;

import android.support.v4.view.ViewPager;

final class PageChangeListener
  implements ViewPager.OnPageChangeListener
{
  final EntActivity activity;

  PageChangeListener(EntActivity paramEntActivity)
  {
    this.activity = paramEntActivity;
  }

  @Override
  public final void onPageScrollStateChanged(int paramInt)
  {
  }

  @Override
  public final void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
  {
  }

  @Override
  public final void onPageSelected(int paramInt)
  {
    this.activity.viewPager.setCurrentItem(paramInt);
    this.activity.resetTabs();
    this.activity.selectTab(paramInt);
  }
}
