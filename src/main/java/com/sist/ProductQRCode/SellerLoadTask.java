/*
 * Loads the full seller list from the local store off the UI thread. If anything is stored, it is
 * shown in the grouped list. Otherwise a GetSellerList request goes to the server, and its reply
 * arrives as message 1000.
 */
package com.sist.ProductQRCode;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo2;
import com.sist.ProductQRCode.DataModel.ShopDataStore;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;

import java.util.List;

final class SellerLoadTask extends AsyncTask
{
	final SellerListFragment owner;
	private Context context;
	public SellerLoadTask(SellerListFragment owner, Context context)
	{
		this.owner = owner;
		this.context = context;
	}
	@Override
	protected final Object doInBackground(Object[] params)
	{
		// Called with a null key, whereas the fragment's search passes the typed text.
		List<EnterpriseInfo2> sellers = ShopDataStore.querySellers(this.context , (String) null);
		return sellers;
	}



	@Override
	protected final void onCancelled()
	{
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		List list = (List)result;
		super.onPostExecute(list);
	    // A null result and an empty result both mean nothing is stored locally.
	    if (list != null && ((List) list).size() > 0) {
					this.owner.enableSearch();
					this.owner.progressBar.setVisibility(View.GONE); // a local hit gets no reply to hide it
					this.owner.listView.setVisibility(View.GONE);
					this.owner.groupListView.setVisibility(View.VISIBLE);
					this.owner.groupAdapter.setData((List)list);
					this.owner.groupListView.setAdapter(this.owner.groupAdapter);
					this.owner.groupListView.setGroupIndicator(null);
					return;
	      }
		// Any earlier server request is cancelled. The 1000 reply then makes SellerHandler show
		// the list grouped and save it through SaveSellerTask.
		if (this.owner.soapTask != null) {
			this.owner.soapTask.cancel(true);
			this.owner.soapTask = null;
		}
		this.owner.soapTask = new ProductScanTask(this.owner.context, this.owner.handler, 1000,
				AppUtils.getServerUrl(0), "urn:APPAPI/", "GetSellerList", "");
		this.owner.soapTask.execute();

	}
}
