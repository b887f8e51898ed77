/*
 * Receives product-list API results for ProductsFragment and updates its views. Code 2001 carries
 * a product search result and code 3001 a role 5 enterprise product result. Both branches run the
 * same steps and differ only in the parser. An empty result counts as a network failure and a null
 * parse as bad data; both show a dialog and the refresh link. Otherwise the new rows are appended
 * to the adapter.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sun.androidapp.R;

import java.util.List;

import com.sist.ProductQRCode.DataModel.ProductApiJson;
import com.sist.ProductQRCode.DataModel.ProductSummary;
import com.sist.ProductQRCode.util.AppUtils;

/**
 * Created with no Looper argument, so it handles messages on the thread that constructed it.
 */
final class ResultHandler extends Handler{
	final ProductsFragment fragment;
	
	ResultHandler(ProductsFragment ownerfragment){
		this.fragment = ownerfragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		// 产品列表
		if (msg.what == 2001) {
			{
				// The raw response text; an empty or null value goes to the network-failure
				// branch.
				String result = (String) msg.obj;
				if (!TextUtils.isEmpty(result)) {
					fragment.progressBar.setVisibility(View.GONE);
					List<ProductSummary> products = ProductApiJson
							.parseProductList(result);
					// A null list from the parser means the text could not be read. The spinner is
					// already hidden, and the refresh link lets the user retry.
					if(products == null){
						AppUtils.showMessageDialog(fragment.context, "数据获取异常，请稍后重试！");
						fragment.refreshText.setVisibility(View.VISIBLE);
						return;
					}
					
					// An empty result shows the no-products text and hides the whole list and its count.
					if (products.size() <= 0) {
						fragment.noProductText.setVisibility(View.VISIBLE);
		
						fragment.productListView.setVisibility(View.GONE);
						fragment.totalText.setVisibility(View.GONE);
						return;
					} else {
						// totalCount feeds the page limit in loadProducts, so later pages stop
						// once (page-1)*10 reaches this count.
						fragment.totalCount = ProductApiJson.parseCount(result);
						
						fragment.noProductText.setVisibility(View.GONE);
						fragment.productListView.setVisibility(View.VISIBLE);
						fragment.totalText.setVisibility(View.GONE);
						// The total line is shown only for a positive count; a count of zero or
						// less leaves it hidden.
						if(fragment.totalCount > 0){
							fragment.totalText.setText(String.format(fragment.getResources().getString(R.string.string_record_total), fragment.totalCount));
							fragment.totalText.setVisibility(View.VISIBLE);
						}
						// Rows are appended, so a new search depends on search having cleared the
						// adapter first.
						fragment.productAdapter.addItems(products);
						fragment.productAdapter.notifyDataSetChanged();
					}
				} else {
					AppUtils.showMessageDialog(fragment.context, "网络异常，请稍后重试！");
					fragment.progressBar.setVisibility(View.GONE);
					fragment.refreshText.setVisibility(View.VISIBLE);
				}
			}
		} else if (msg.what == 3001) {
			{
				String result = (String) msg.obj;
				if (!TextUtils.isEmpty(result)) {
					fragment.progressBar.setVisibility(View.GONE);
					// Same handling as for code 2001, but with the enterprise product parser.
					List<ProductSummary> products = ProductApiJson.parseShopProductList(result);
					if(products == null){
						AppUtils.showMessageDialog(fragment.context, "数据获取异常，请稍后重试！");
						fragment.refreshText.setVisibility(View.VISIBLE);
						return;
					}
					if (products.size() <= 0) {
						fragment.noProductText.setVisibility(View.VISIBLE);

						fragment.productListView.setVisibility(View.GONE);
						fragment.totalText.setVisibility(View.GONE);
						return;
					} else {
						fragment.totalCount = ProductApiJson.parseCount(result);
						
						fragment.noProductText.setVisibility(View.GONE);
						fragment.productListView.setVisibility(View.VISIBLE);
						
						fragment.totalText.setVisibility(View.GONE);
						if(fragment.totalCount>0){
							fragment.totalText.setText(String.format(fragment.getResources().getString(R.string.string_record_total), fragment.totalCount));
							fragment.totalText.setVisibility(View.VISIBLE);
						}
						fragment.productAdapter.addItems(products);
						fragment.productAdapter.notifyDataSetChanged();
					}
				} else {
					AppUtils.showMessageDialog(fragment.context, "网络异常，请稍后重试！");
					fragment.progressBar.setVisibility(View.GONE);
					fragment.refreshText.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
