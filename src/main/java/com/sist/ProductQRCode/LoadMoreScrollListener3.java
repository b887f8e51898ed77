/*
 * Asks the owning fragment for the next page once the list holds at least 10 rows and its last
 * visible row is within 5 of the end.
 */
package com.sist.ProductQRCode;

import android.widget.AbsListView;

final class LoadMoreScrollListener3 implements AbsListView.OnScrollListener {
    final ProductListFragment owner;
    
    LoadMoreScrollListener3(ProductListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                               int totalItemCount) {
        if (view.getCount() >= 10 && view.getLastVisiblePosition() >= view.getCount() - 5) {
            // Pages hold 10 rows, so 20 rows request page 3; loadPage drops repeats and pages past
            // totalCount.
            int curPage = view.getCount() / 10 + 1;
            owner.loadPage(owner.keyword, curPage);
        }
    }
}
