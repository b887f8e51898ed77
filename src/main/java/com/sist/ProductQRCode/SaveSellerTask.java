/*
 * Replaces the locally stored seller list on a background thread, then hides the fragment's
 * progress bar on the UI thread.
 */
package com.sist.ProductQRCode;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo2;
import com.sist.ProductQRCode.DataModel.ShopDataStore;

import java.util.ArrayList;
import java.util.List;

final class SaveSellerTask extends AsyncTask
{
	final SellerListFragment owner;
	private List<EnterpriseInfo2> sellers = new ArrayList<EnterpriseInfo2>();
	private Context context;

	public SaveSellerTask(SellerListFragment owner, Context context, List tmps)
	{
		this.owner = owner;
		this.context = context;
		sellers.clear();
		// Copies the entries into this task's own list, so later changes to the caller's list do
		// not change what gets saved.
		sellers.addAll(tmps);
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		ShopDataStore.clearSellers(this.context);
		ShopDataStore.saveSellers(this.context, sellers);
		return null;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		super.onPostExecute((Void)result);
		// AsyncTask skips onPostExecute for a cancelled task, so a cancelled save leaves the
		// progress bar as it was.
		this.owner.progressBar.setVisibility(View.GONE);
	}
}
