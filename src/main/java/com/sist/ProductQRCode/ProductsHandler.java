/*
 * Turns network replies for the products page into UI state. Message 1001 parses and stores
 * categories, then posts 1002; 1002 shows the stored categories as tags; 2001 parses a product
 * page and appends it to the list adapter. Each failure path hides the progress bar and shows a
 * dialog plus the refresh text.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sist.ProductQRCode.DataModel.ProductApiJson;
import com.sist.ProductQRCode.DataModel.ProductCategory;
import com.sist.ProductQRCode.DataModel.ProductSummary;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.List;

// 消息句柄：处理分类与商品列表的响应
final class ProductsHandler extends Handler {
    /**
     * 同类产品查询
     */

    final ProductsActivity activity;

    ProductsHandler (ProductsActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        if(message.what == 1001) {          // 获取所有分类
            String json = (String)message.obj;
            // An empty reply means the request failed, so the category area is hidden and the
            // refresh text is offered instead.
            if(TextUtils.isEmpty(json)) {
                AppUtils.showMessageDialog(activity.context
                        , "网络异常，请稍后重试！");
                activity.progressBar.setVisibility(View.GONE);
                activity.refreshText.setVisibility(View.VISIBLE);
                activity.categoryFlowLayout.setVisibility(View.GONE);
                return;
            }
            //解析类别并保存
            ProductCategory category = ProductCategory.parseCategories(json);
            if(category == null){
                AppUtils.showMessageDialog(activity.context
                        , "数据获取异常，请稍后重试！");
                activity.progressBar.setVisibility(View.GONE);
                activity.refreshText.setVisibility(View.VISIBLE);
                activity.categoryFlowLayout.setVisibility(View.GONE);
                return;
            }
            // Categories are saved before 1002 is posted because the 1002 branch reloads them with
            // queryCategories rather than receiving them in the message.
            ProductCategory.saveCategories(activity.context, category);
            activity.handler.sendEmptyMessage(1002);
        } else if(message.what == 1002) {   // 标签显示
            activity.progressBar.setVisibility(View.GONE);
            activity.categoryFlowLayout.setVisibility(View.VISIBLE);
            activity.showCategories(ProductCategory.queryCategories(activity.context));

        } else if (message.what == 2001) {  // 获取商品列表
            String json = (String)message.obj;
            if(TextUtils.isEmpty(json)) {
                AppUtils.showMessageDialog(activity.context
                        , "网络异常，请稍后重试！");
                activity.progressBar.setVisibility(View.GONE);
                activity.refreshText.setVisibility(View.VISIBLE);
                activity.categoryFlowLayout.setVisibility(View.GONE);
                return;
            }
            // Progress is hidden as soon as a non-empty reply arrives, before parsing, so the
            // parse-failure and empty branches below need not hide it again.
            activity.progressBar.setVisibility(View.GONE);
            List<ProductSummary> products = ProductApiJson.parseProductList(json);
            if(products == null){
                AppUtils.showMessageDialog(activity.context
                        , "数据获取异常，请稍后重试！");
                activity.refreshText.setVisibility(View.VISIBLE);
                return;
            }
            // An empty page hides the list and the total and shows the no-product text; the
            // adapter's existing items are left as they are.
            if(products.size() <= 0) {
                // 无产品列表
                activity.noProductText.setVisibility(View.VISIBLE);
                activity.productListView.setVisibility(View.GONE);
                activity.totalText.setVisibility(View.GONE);
                return;
            }
            //解析总数并显示
            activity.totalCount = ProductApiJson.parseCount(json);
            activity.totalText.setText(String.format(activity.getResources()
                    .getString(R.string.string_record_total), activity.totalCount));
            activity.totalText.setVisibility(View.VISIBLE);
            activity.noProductText.setVisibility(View.GONE);
            activity.productListView.setVisibility(View.VISIBLE);
            ProductsAdapter adapter = activity.productAdapter;
            // Items are appended, not replaced, so page 2 adds to page 1; a new search must call
            // productAdapter.clear() first, as ProductsTagClickListener does.
            if(adapter.items == null) {
                adapter.items = new ArrayList<>();
            }
            adapter.items.addAll(products);
            activity.productAdapter.notifyDataSetChanged();
        }
    }
}
