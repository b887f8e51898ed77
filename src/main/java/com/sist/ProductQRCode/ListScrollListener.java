package com.sist.ProductQRCode;

import android.widget.AbsListView;

/**
 * Requests the next product page from ProductsFragment when the list is scrolled near its end.
 */
final class ListScrollListener  implements AbsListView.OnScrollListener{
	final ProductsFragment fragment;
	
	ListScrollListener(ProductsFragment ownerfragment){
		this.fragment = ownerfragment;
	}
	
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view.getCount() >= 10) {
			// With at least 10 rows and the last visible row among the final 5, the page is
			// count/10+1, e.g. 20 rows gives page 3. The same page can be asked for many times,
			// and loadProducts skips the repeats.
			if ((view.getLastVisiblePosition() >= view.getCount() - 5)) { // 判断是否滚到最后
				int page = view.getCount() / 10 + 1;
				fragment.loadProducts(fragment.keyword, page);
			}
		}
	}
	
}
