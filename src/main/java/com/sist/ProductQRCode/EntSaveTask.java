/*
 * Replaces the locally stored enterprise list with a new one on a background thread, then hides
 * the fragment's progress bar on the main thread.
 */
package com.sist.ProductQRCode;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo2;
import com.sist.ProductQRCode.DataModel.ShopDataStore;

import java.util.ArrayList;
import java.util.List;

final class EntSaveTask extends AsyncTask<Void, Void, Void> {
	final EntSearchFragment fragment;
	private Context context;

    public EntSaveTask(EntSearchFragment fragment, Context context, List<EnterpriseInfo2> products) {
        this.fragment = fragment;
        this.context = context;
        
        // The entries field initializer runs before this body, so the list exists here. The
        // products are copied, so later changes to the caller's list do not reach the store.
        this.entries.clear();
        this.entries.addAll(products);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The store is cleared before saving, so afterwards it holds only this list, with no
        // leftovers from an earlier save.
        ShopDataStore.clearGsEnts(context);
        ShopDataStore.saveGsEnts(context, entries);
        return null;
    }
    
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		this.fragment.progressBar.setVisibility(View.GONE);
	}
	
	private List<EnterpriseInfo2> entries = new ArrayList<EnterpriseInfo2>();
}
