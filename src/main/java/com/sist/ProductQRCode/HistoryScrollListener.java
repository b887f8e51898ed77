/*
 * Requests further history pages as the list scrolls near its end.
 */
package com.sist.ProductQRCode;

import android.widget.AbsListView;

final class HistoryScrollListener implements AbsListView.OnScrollListener
{
    final MyHistoryListActivity activity;
    HistoryScrollListener(MyHistoryListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if(view.getCount() >= 10)
        {
            // With at least ten rows, and the last visible row within five of the end, page
            // count/10+1 is requested. For example, 20 rows with row 15 visible requests page 3.
            if(view.getLastVisiblePosition() >= view.getCount() - 5)
            {
                int page = view.getCount() / 10 + 1;
                MyHistoryListActivity.goToPage(activity, page);
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }
}
