/*
 * Loads the stored canteen list for SearchFragment off the UI thread and shows it when there is
 * any. doInBackground queries ShopDataStore with a null filter. onPostExecute, on the UI thread,
 * either re-enables input and fills the fragment's adapter and list, or sends a GetCanteenList
 * server request. That request becomes the fragment's currentRequest, and its reply goes to
 * SearchResponseHandler.
 */
package com.sist.ProductQRCode;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.sist.ProductQRCode.DataModel.ShopDataStore;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.List;

/**
 * 食堂加载任务.
 */
final class SearchCanteenLoadTask extends AsyncTask {
    private Context context;
    final SearchFragment owner;

    public SearchCanteenLoadTask(SearchFragment fragment, Context context) {
        this.owner = fragment;
        this.context = context;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        List canteens = ShopDataStore.queryCanteens(this.context, (String) null);
        return canteens;
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Object result) {
        List canteens = (List) result;
        super.onPostExecute(canteens);
        // Null and an empty list both count as a miss and go to the server.
        if (canteens != null && canteens.size() > 0) {
            this.owner.enableInput();
            this.owner.progressBar.setVisibility(View.GONE); // a local hit gets no reply to hide it
            // The count fills the string_record_total format. For example, 8 stored canteens show
            // that string with 8.
            this.owner.totalText.setText(String.format(this.owner.getActivity().getString(R.string.string_record_total), new Object[]{Integer.valueOf(canteens.size())}));
            this.owner.totalText.setVisibility(View.VISIBLE);
            this.owner.expandableList.setVisibility(View.GONE);
            this.owner.listView.setVisibility(View.VISIBLE);
            this.owner.adapter.setItems(canteens);
            this.owner.listView.setAdapter(this.owner.adapter);
        } else {
            // Cancels and clears any request still held, so currentRequest refers to the new one
            // alone.
            if (this.owner.currentRequest != null) {
                this.owner.currentRequest.cancel(true);
                this.owner.currentRequest = null;
            }

            SearchFragment fragment = this.owner;
            // The empty body asks for the full canteen list. Because the search box is empty at
            // this point, SearchResponseHandler saves the reply to the store.
            fragment.currentRequest = new ProductScanTask(fragment.context, this.owner.responseHandler, 1000, AppUtils.getServerUrl(0), "urn:APPAPI/", "GetCanteenList", "");
            this.owner.currentRequest.execute();
        }

    }
}
