/*
 * Restores the history and category panel whenever the search box is emptied, hiding the results
 * list and the no-product text and redrawing the history. Other edits change nothing.
 */
package com.sist.ProductQRCode;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

// 搜索框文本变化回调
final class ProductsSearchWatcher implements TextWatcher{
    /**
     * 同类产品查询
     */

    final ProductsActivity activity;

    ProductsSearchWatcher (ProductsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the empty state is handled; typing does not start a search, which happens through
        // SearchEditorActionListener or a history tag.
        if(s.length() <= 0){
            activity.scrollView.setVisibility(View.VISIBLE);
            activity.infoLayout.setVisibility(View.VISIBLE);
            activity.productListView.setVisibility(View.GONE);
            activity.noProductText.setVisibility(View.GONE);
            activity.refreshHistory();
        }
    }
}
