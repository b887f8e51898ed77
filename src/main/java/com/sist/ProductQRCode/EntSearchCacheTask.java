/*
 * Replaces the local enterprise cache with a list fetched from the server, doing the work off the
 * main thread, and hides the fragment's progress bar once the write finishes.
 */
package com.sist.ProductQRCode;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo2;

import java.util.ArrayList;
import java.util.List;

final class EntSearchCacheTask extends AsyncTask<Object, Object, Object> {
	final EntListFragment activity;
	private List<EnterpriseInfo2> items = new ArrayList<>();
	private Context context;

	public EntSearchCacheTask(EntListFragment activity, Context context,
			List<EnterpriseInfo2> list) {
		this.activity = activity;
		this.context = context;
		// The records are copied at construction, so later changes to the caller's list do not
		// change which records get saved.
		this.items.clear();
		this.items.addAll(list);
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// Both store calls run on the worker thread, with the clear coming before the save.
		com.sist.ProductQRCode.DataModel.ShopDataStore
				.clearSmallShops(this.context);
		com.sist.ProductQRCode.DataModel.ShopDataStore.saveSmallShops(
				this.context, this.items);
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((Void) result);
		this.activity.progressBar.setVisibility(View.GONE);
	}
}
