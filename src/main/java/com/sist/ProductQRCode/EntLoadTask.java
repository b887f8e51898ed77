/*
 * Loads the enterprise list for the search fragment, trying the local store first and falling back
 * to the server. The store is queried off the main thread. The result is then handled on the main
 * thread: a non-empty list is shown at once in the flat list view, and a null or empty one starts
 * a server request whose reply goes to the fragment's handler with code 1000.
 */
package com.sist.ProductQRCode;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo2;
import com.sist.ProductQRCode.DataModel.ShopDataStore;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.List;

final class EntLoadTask extends AsyncTask<Void, Void, List<EnterpriseInfo2>> {
	final EntSearchFragment fragment;
	private Context context;

    public EntLoadTask(EntSearchFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    protected List<EnterpriseInfo2> doInBackground(Void... params) {
        // A null filter is passed so the query is not narrowed by a search term.
        List<EnterpriseInfo2> products = ShopDataStore.queryGsEnts(context, (String) null);

        return products;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(List<EnterpriseInfo2> products) {
        super.onPostExecute(products);

        if (products != null && products.size() > 0) {
        	// Search is turned on only once a local list is in hand.
        	this.fragment.enableSearch();
        	this.fragment.progressBar.setVisibility(View.GONE); // a local hit gets no reply to hide it
            // The total label is formatted from the record-total string resource with the list
            // size, for example 42 records.
            this.fragment.totalText.setText(String.format(this.fragment.getResources().getString(R.string.string_record_total), products.size()));
            this.fragment.totalText.setVisibility(View.VISIBLE);
            
            // The expandable list is hidden so that only the flat list of results is visible.
            this.fragment.expandableListView.setVisibility(View.GONE);
            this.fragment.listView.setVisibility(View.VISIBLE);
            
			this.fragment.adapter.setItems(products);
			this.fragment.listView.setAdapter(this.fragment.adapter);
       }
        else {
        	// Any earlier request is cancelled and dropped first, so only one server request feeds
        	// the handler at a time.
        	if (this.fragment.requestTask != null){ 
        		this.fragment.requestTask.cancel(true);
        		this.fragment.requestTask = null;
        	}
        	// nothing cached locally, load the list from the server
        	this.fragment.requestTask = new ProductScanTask(this.fragment.context, this.fragment.handler,
        			1000, AppUtils.getServerUrl(0), "urn:APPAPI/", "GetGSEntList", "");
        	this.fragment.requestTask.execute();
        }
    }
}
