/*
 * Clears the saved product search history and then redraws the history panel on the products page.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

import com.sist.ProductQRCode.util.AppUtils;

// 清除搜索历史回调
final class HistoryClearListener implements DialogInterface.OnClickListener {
    /**
     * 同类产品查询
     */

    final ProductsActivity activity;

    HistoryClearListener (ProductsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Clearing comes first so that refreshHistory runs after the stored history is gone.
        AppUtils.clearPrefs(activity.context, "ProductsHistory");
        activity.refreshHistory();
    }
}
