/*
 * Loads the next page of results when the products list scrolls near its end, choosing a category
 * query or a keyword query from the page's current type.
 */
package com.sist.ProductQRCode;

import android.widget.AbsListView;

// 列表滚动触底回调
final class ProductsScrollListener implements AbsListView.OnScrollListener{
    /**
     * 同类产品查询
     */

    final ProductsActivity activity;

    ProductsScrollListener (ProductsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fewer than 10 rows means the first page was not full, so no further pages are requested.
        if(view.getCount() < 10){
            return;
        }
        // E.g. with 20 rows, reaching position 15 requests page 20/10+1 = 3.
        if (view.getLastVisiblePosition() >= view.getCount() - 5){
            // 每页 10 条，计算下一页页码
            int nextPage = (view.getCount() / 10) + 1;
            // 分类查询
            if(activity.type == "category"){
                activity.fetchCategoryProducts(activity.keyword, nextPage);
            } else {
                activity.fetchProductList(activity.keyword, nextPage);
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView arg0, int arg1) {

    }
}
