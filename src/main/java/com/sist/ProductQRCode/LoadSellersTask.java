/*
 * Loads the saved seller list off the main thread and uses the result to decide whether a network
 * fetch is needed. A non-empty local list is shown grouped straight away. An empty or null result
 * starts a GetSellerList request, whose reply reaches the fragment's handler as message 1000,
 * where it is shown and saved.
 */
package com.sist.ProductQRCode;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo2;
import com.sist.ProductQRCode.DataModel.ShopDataStore;
import com.sist.ProductQRCode.util.AppUtils;
import com.sist.ProductQRCode.task.ProductScanTask;

import java.util.List;

final  class LoadSellersTask extends AsyncTask {
	final SellerListFragment2 fragment;

	private Context context;

	public LoadSellersTask(SellerListFragment2 fragment,
                           Context context) {
		this.fragment = fragment;
		this.context = context;
	}

	@Override
	protected final Object doInBackground(Object[] params) {

		return ShopDataStore.querySellers(this.context, null);
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(Object result) {
		List<EnterpriseInfo2> list = (List<EnterpriseInfo2>) result;
		super.onPostExecute(list);

		// Input is re-enabled here because hideResults disabled it and no handler reply follows a
		// local hit.
		if (list != null && list.size() > 0) {
			fragment.enableInput();
			fragment.progressBar.setVisibility(View.GONE); // a local hit gets no reply to hide it
			fragment.listView.setVisibility(View.GONE);
			fragment.groupListView.setVisibility(View.VISIBLE);
			fragment.groupAdapter.setData(list);
			// 注册适配器
			fragment.groupListView.setAdapter(fragment.groupAdapter);
			fragment.groupListView.setGroupIndicator(null);
		} else {
			// 本地库中没有企业列表，需要网络上下载
			if (fragment.requestTask != null) {
				// Any request still running is cancelled and dropped, so only one request is kept
				// outstanding.
				fragment.requestTask.cancel(true);
				fragment.requestTask = null;
			}

			fragment.requestTask = new ProductScanTask(
					fragment.context,
					fragment.handler,
					1000,
					AppUtils.getServerUrl(0),
					"urn:APPAPI/",
					"GetSellerList",
					"");

			// 启动线程
			fragment.requestTask.execute();
		}
	}
}
