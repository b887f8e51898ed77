/*
 * Loads the next certificate page when a list of at least 10 rows is scrolled to within 5 rows of
 * its end. Example: with 20 rows and row 16 visible, page 20 / 10 + 1 = 3 is requested;
 * loadCertPage drops repeats and pages beyond the total.
 */
package com.sist.ProductQRCode;

import android.widget.AbsListView;

final class LoadMoreScrollListener2
  implements AbsListView.OnScrollListener
{
  final EntDetailFragment owner;

  LoadMoreScrollListener2(EntDetailFragment paramEntDetailFragment)
  {
    this.owner = paramEntDetailFragment;
  }

  @Override
  public final void onScroll(AbsListView absListView, int paramInt1, int paramInt2, int paramInt3)
  {
    if ((absListView.getCount() >= 10) && (absListView.getLastVisiblePosition() >= -5 + absListView.getCount()))
    {
      int page = 1 + absListView.getCount() / 10;
      this.owner.loadCertPage(this.owner.mainId, this.owner.entId, page);
    }
  }

  @Override
  public final void onScrollStateChanged(AbsListView absListView, int scrollState)
  {
  }
}
