/*
 * Replaces the locally stored seller list with a given one on a background thread, then hides the
 * fragment's progress bar.
 */
package com.sist.ProductQRCode;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo2;
import com.sist.ProductQRCode.DataModel.ShopDataStore;

import java.util.ArrayList;
import java.util.List;

final  class SaveSellersTask extends AsyncTask {
	final SellerListFragment2 fragment;

	private Context context;
	private List<EnterpriseInfo2> items = new ArrayList<EnterpriseInfo2>();

	public SaveSellersTask(SellerListFragment2 fragment,Context context,
						   List<EnterpriseInfo2> list) {
		this.fragment = fragment;
		this.context = context;
		this.items.clear();
		// Entries are copied into a task-owned list, so later adding to or removing from the
		// caller's list has no effect on what is written.
		this.items.addAll(list);
	}

	@Override
	protected final Object doInBackground(Object[] params) {

		// Clearing before saving makes the store hold exactly this list rather than a merge with
		// older rows.
		ShopDataStore.clearSellers(this.context);
		ShopDataStore.saveSellers(this.context, this.items);
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((Void) result);

		fragment.progressBar.setVisibility(View.GONE);
	}
}
