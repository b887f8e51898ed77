/*
 * Asks EditSsSuppliertInfoActivity for the next certificate page when the list nears its end,
 * counting 10 rows per page. Example: with 20 rows and the last visible row at position 15 or
 * later, page 20/10+1 = 3 is requested.
 */
package com.sist.ProductQRCode;

import android.widget.AbsListView;

final class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final EditSsSuppliertInfoActivity activity; //外部类实例

    LoadMoreScrollListener(EditSsSuppliertInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listView.getCount() >= 10 &&
			listView.getLastVisiblePosition() >= listView.getCount() - 5) {
        	//接近底部时加载下一页
        	int page = listView.getCount() / 10 + 1;
    		activity.loadCertPage(activity.supplierMainId, activity.keyword, page);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView listView, int scrollState) {
    }
}
