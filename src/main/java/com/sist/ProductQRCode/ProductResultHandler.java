/*
 * Receives the replies of the product search tasks and updates the fragment's shared views,
 * adapter and totalCount. Code 2001 carries a product list reply and 3001 a reply for role 5; both
 * follow the same steps and differ only in the parser. An empty reply shows a network error and
 * the refresh link, and a reply the parser cannot read shows a data error. A non-empty list is
 * appended to the adapter and shown, while an empty list shows the no-product text.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sun.androidapp.R;

import java.util.List;

final class ProductResultHandler extends Handler {
    final ProductListFragment owner;
    
    ProductResultHandler(ProductListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        case 2001:

            // The task posts its raw JSON reply as the message object; a null or empty reply is
            // treated as a network failure.
            String jsonStr = (String) message.obj;

            if (TextUtils.isEmpty(jsonStr)) {
                com.sist.ProductQRCode.util.AppUtils.showMessageDialog(owner.context, "网络异常，请稍后重试！");
                owner.progressBar.setVisibility(View.GONE);
                owner.refreshText.setVisibility(View.VISIBLE);

                return;
            }

            owner.progressBar.setVisibility(View.GONE);

            List<com.sist.ProductQRCode.DataModel.ProductSummary> products = com.sist.ProductQRCode.DataModel.ProductApiJson
                    .parseProductList(jsonStr);

            // A null result from the parser marks a reply that could not be read; the progress bar
            // is already hidden at this point.
            if (products == null) {
                com.sist.ProductQRCode.util.AppUtils.showMessageDialog(owner.context, "数据获取异常，请稍后重试！");
                owner.refreshText.setVisibility(View.VISIBLE);

                return;
            }

            if (products.size() > 0) {
                // Read from each non-empty reply; loadPage uses it to stop paging, and the total
                // label appears only when the value is above 0.
                owner.totalCount = com.sist.ProductQRCode.DataModel.ProductApiJson
                        .parseCount(jsonStr);
                owner.emptyText.setVisibility(View.GONE);
                owner.productList.setVisibility(View.VISIBLE);
                owner.totalText.setVisibility(View.GONE);

                if (owner.totalCount > 0) {
                    owner.totalText.setText(String.format(owner.getContext().getString(
                            R.string.string_record_total), owner.totalCount));
                    owner.totalText.setVisibility(View.VISIBLE);
                }

                // Appends to the earlier pages, and notifyDataSetChanged makes the ListView redraw
                // with the new count.
                owner.productAdapter.addProducts(products);
                owner.productAdapter.notifyDataSetChanged();
            } else {
                // A reply page with no rows shows the no-product text and hides the list.
                owner.emptyText.setVisibility(View.VISIBLE);
                owner.productList.setVisibility(View.GONE);
            }

            break;
        case 3001:

            String jsonStr3 = (String) message.obj;

            if (TextUtils.isEmpty(jsonStr3)) {
                com.sist.ProductQRCode.util.AppUtils.showMessageDialog(owner.context, "网络异常，请稍后重试！");
                owner.progressBar.setVisibility(View.GONE);
                owner.refreshText.setVisibility(View.VISIBLE);

                return;
            }

            owner.progressBar.setVisibility(View.GONE);

            List<com.sist.ProductQRCode.DataModel.ProductSummary> products3 = com.sist.ProductQRCode.DataModel.ProductApiJson
                    .parseShopProductList(jsonStr3);

            if (products3 == null) {
                com.sist.ProductQRCode.util.AppUtils.showMessageDialog(owner.context, "数据获取异常，请稍后重试！");
                owner.refreshText.setVisibility(View.VISIBLE);

                return;
            }

            if (products3.size() > 0) {
                owner.totalCount = com.sist.ProductQRCode.DataModel.ProductApiJson
                        .parseCount(jsonStr3);
                owner.emptyText.setVisibility(View.GONE);
                owner.productList.setVisibility(View.VISIBLE);
                owner.totalText.setVisibility(View.GONE);

                if (owner.totalCount > 0) {
                    owner.totalText.setText(String.format(owner.getContext().getString(
                            R.string.string_record_total), owner.totalCount));
                    owner.totalText.setVisibility(View.VISIBLE);
                }

                owner.productAdapter.addProducts(products3);
                owner.productAdapter.notifyDataSetChanged();
            } else {
                owner.emptyText.setVisibility(View.VISIBLE);
                owner.productList.setVisibility(View.GONE);
            }

            break;
        }
    }
}
