/*
 * Loads the stored canteen list for CollectsFragment off the UI thread and shows it when there is
 * any. doInBackground queries ShopDataStore with a null filter. onPostExecute, on the UI thread,
 * either fills the fragment's adapter and list or falls back to a GetCanteenList server request.
 * That request replaces the fragment's listTask, and its reply goes to the fragment's handler.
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
 * 读取食堂.
 */
final class CanteenLoadTask extends AsyncTask {
    private Context context;
    final CollectsFragment owner;

    public CanteenLoadTask(CollectsFragment fragment, Context context) {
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
            this.owner.unlockSearch();
            this.owner.progressBar.setVisibility(View.GONE); // a local hit gets no reply to hide it
            // The count fills the string_record_total format. For example, 12 stored canteens show
            // that string with 12 in it.
            this.owner.totalText.setText(String.format(this.owner.getActivity().getString(R.string.string_record_total), new Object[]{Integer.valueOf(canteens.size())}));
            this.owner.totalText.setVisibility(View.VISIBLE);
            this.owner.expandableList.setVisibility(View.GONE);
            this.owner.listView.setVisibility(View.VISIBLE);
            this.owner.adapter.setItems(canteens);
            this.owner.listView.setAdapter(this.owner.adapter);
        } else {
            // Cancels and drops any request already running before starting the new one, so
            // listTask holds at most one request.
            if (this.owner.listTask != null) {
                this.owner.listTask.cancel(true);
                this.owner.listTask = null;
            }

            CollectsFragment fragment = this.owner;
            // Sends an empty request body with the same 1000 code and GetCanteenList method that
            // SearchFragment uses for its full canteen request.
            fragment.listTask = new ProductScanTask(fragment.context, this.owner.handler, 1000, AppUtils.getServerUrl(0), "urn:APPAPI/", "GetCanteenList", "");
            this.owner.listTask.execute();
        }

    }
}
