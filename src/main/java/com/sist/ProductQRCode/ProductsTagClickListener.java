/*
 * Handles taps on category and history tags, using the view's string tag to tell the two kinds
 * apart.
 */
package com.sist.ProductQRCode;

import android.view.View;
import android.widget.TextView;

import com.sist.ProductQRCode.util.AppUtils;

// 分类标签栏的选中回调
final class ProductsTagClickListener implements View.OnClickListener {
    /**
     * 同类产品查询
     */

    final ProductsActivity activity;

    ProductsTagClickListener (ProductsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        TextView tv = (TextView)v;
        String type = (String) tv.getTag();
        //点击标签搜索
        if(type.equalsIgnoreCase("category")) { // 商品分类搜索
            String keyword = tv.getText().toString();
            AppUtils.hideKeyboardForView(activity.context, activity.searchField);
            activity.scrollView.setVisibility(View.GONE);
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.refreshText.setVisibility(View.GONE);
            // type and keyword are stored so ProductsScrollListener can fetch later pages of the
            // same category.
            activity.type = "category"; activity.keyword = keyword;
            // Clearing the adapter and page before fetching page 1 keeps ProductsHandler from
            // appending the new category's results to the previous list.
            activity.productAdapter.clear(); activity.page = 0;
            activity.fetchCategoryProducts(keyword, 1);
        }
        //点击历史搜索中的项搜索
        if(type.equalsIgnoreCase("history")) { // 历史搜索
            // A history tag puts its text back in the search box and reruns it through search().
            activity.searchField.setText(tv.getText());
            activity.search(tv.getText().toString());
        }
    }
}
