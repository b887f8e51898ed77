/*
 * Runs a product search with the search box text when the keyboard's search action is pressed.
 */
package com.sist.ProductQRCode;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

// 键盘事件响应回调
final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    /**
     * 同类产品查询
     */

    final ProductsActivity activity;

    SearchEditorActionListener (ProductsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other editor actions are ignored, and false is returned in every case, so the action is
        // reported as not consumed.
        if(actionId == EditorInfo.IME_ACTION_SEARCH) { // 搜索动作的 id 与此相等
            String text = activity.searchField.getText().toString();
            activity.search(text);
        }
        return false;
    }
}
