/*
 * Handles network replies for the seller screen on the main thread and shows them. Every message
 * first hides the progress bar and re-enables input. Message 1000 carries the full seller list,
 * which is shown grouped and handed to SaveSellersTask so the next load can be served locally.
 * Message 1001 carries search or supply results, which are shown as a flat list with a record
 * count.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo2;
import com.sist.ProductQRCode.DataModel.ShopDataStore;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.List;

final  class ResponseHandler extends  Handler {
	final  SellerListFragment2 fragment;
	
	ResponseHandler(SellerListFragment2 fragment) {
		this.fragment = fragment;
		
	}
	@Override
	public final void handleMessage(Message msg) {
		fragment.progressBar.setVisibility(View.GONE);
		fragment.enableInput();

		switch (msg.what) {
		case 1000:
			// webservice返回请求

			String szResp = (String) msg.obj;

			// An empty reply leaves both lists hidden and only shows the network error dialog.
			if (TextUtils.isEmpty(szResp)) {
				AppUtils.showMessageDialog(this.fragment.context,
						"网络异常，请稍后重试！");
				break;
			}

			List<EnterpriseInfo2> list = ShopDataStore.parseSellers(szResp);
			if (list == null || list.size() <= 0) {
				fragment.progressBar.setVisibility(View.GONE);
				fragment.listView.setVisibility(View.GONE);
				fragment.groupListView.setVisibility(View.GONE);
				// With no sellers, the total string resource is formatted with 0.
				fragment.totalText.setText(String.format(
						fragment.getResources().getString(
								R.string.string_record_total),
						0));
				fragment.totalText.setVisibility(View.VISIBLE);
				break;
			}

			// 数据库保存企业信息
			if (fragment.collectTask != null) {
				fragment.collectTask.cancel(true);
				fragment.collectTask = null;
			}
			//保存企业到数据库
			fragment.collectTask = new SaveSellersTask(fragment, fragment.context,
					list);
			fragment.collectTask.execute();

			// The bar is shown again while the save runs, and SaveSellersTask hides it when the
			// write finishes.
			fragment.progressBar.setVisibility(View.VISIBLE);

			fragment.listView.setVisibility(View.GONE);
			fragment.groupListView.setVisibility(View.VISIBLE);
			fragment.groupAdapter.setData(list);
			// 注册适配器
			fragment.groupListView.setAdapter(fragment.groupAdapter);
			fragment.groupListView.setGroupIndicator(null);

			break;
		case 1001:
			// webservice返回请求

			String szResp1 = (String) msg.obj;
			if (TextUtils.isEmpty(szResp1)) {
				AppUtils.showMessageDialog(this.fragment.context,
						"网络异常，请稍后重试！");
				break;
			}

			List<EnterpriseInfo2> list1 = ShopDataStore.parseSellers(szResp1);
			if (list1 == null || list1.size() <= 0) {
				fragment.totalText.setText(String.format(
						fragment.getResources().getString(
								R.string.string_record_total),
						0));

				fragment.totalText.setVisibility(View.VISIBLE);
				fragment.progressBar.setVisibility(View.GONE);
			} else {
				// Example: 7 parsed entries give "共有 7 条记录".
				String strT = "共有 " + list1.size() + " 条记录";
				fragment.totalText.setText(strT);
				fragment.totalText.setVisibility(View.VISIBLE);
				fragment.groupListView.setVisibility(View.GONE);
				fragment.listView.setVisibility(View.VISIBLE);
				// Calling setAdapter after setData makes the list read the new entries.
				fragment.listAdapter.setData(list1);
				fragment.listView.setAdapter(fragment.listAdapter);

			}

			break;
		default:
			break;
		}
	}

}
