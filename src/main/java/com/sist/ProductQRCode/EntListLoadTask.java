/*
 * Reads the locally cached enterprise list off the main thread during the fragment's first load
 * for users whose right is not 1. A non-empty cache is shown at once and search is re-enabled.
 * Otherwise the task starts the server enterprise-list request as the fragment's requestTask. The
 * reply goes to the fragment's handler, and because the search box is empty and disabled at that
 * point, a right-0 user's result is written back to the cache.
 */
package com.sist.ProductQRCode;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo2;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.List;

final class EntListLoadTask extends AsyncTask<Object, Object, Object> {

	final EntListFragment activity;
	private Context context;

	public EntListLoadTask(EntListFragment activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// Runs on a worker thread; the returned list is passed unchanged to onPostExecute.
		return com.sist.ProductQRCode.DataModel.ShopDataStore.querySmallShops(
				this.context, (String) null);
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Runs on the main thread, so the fragment's views can be changed here; a null or empty
		// list counts as no cache.
		List<EnterpriseInfo2> list = (List<EnterpriseInfo2>) result;
		super.onPostExecute(list);
		if ((list != null) && (list.size() > 0)) {
			this.activity.enableSearchInput();
			this.activity.progressBar.setVisibility(View.GONE); // a local hit gets no reply to hide it
			this.activity.totalText.setText(String.format(this.activity.getResources()
					.getString(R.string.string_record_total), list.size()));

			this.activity.totalText.setVisibility(View.VISIBLE);
			this.activity.expandableList.setVisibility(View.GONE);
			this.activity.ListView.setVisibility(View.VISIBLE);
			this.activity.adapter.setItems(list);
			this.activity.ListView.setAdapter(this.activity.adapter);
			return;
		}
		// Nothing cached yet: fetch the list from the server
		if (this.activity.requestTask != null) {
			this.activity.requestTask.cancel(true);
			this.activity.requestTask = null;
		}
		String jsonInfo = com.sist.ProductQRCode.DataModel.EnterpriseJson
				.buildEnterpriseSearchJson(this.activity.userId, "");
		this.activity.requestTask = new com.sist.ProductQRCode.task.ProductScanTask(
				this.activity.context, this.activity.handler, 1000,
				AppUtils.getServerUrl(0), "urn:APPAPI/", "GetEntList", jsonInfo);

		this.activity.requestTask.execute();
	}
}
