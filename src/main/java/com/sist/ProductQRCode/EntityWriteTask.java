/*
 * Replaces the stored canteen list off the UI thread, then hides CollectsFragment's progress bar.
 * The constructor copies the given entries, so the caller's list can change afterwards without
 * affecting what is saved.
 */
package com.sist.ProductQRCode;

import android.content.Context;
import android.os.AsyncTask;

import android.view.View;
import com.sist.ProductQRCode.DataModel.EnterpriseInfo2;
import com.sist.ProductQRCode.DataModel.ShopDataStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 食堂列表保存线程
 */
final class EntityWriteTask extends AsyncTask<Void, Void, Void> {

    private List<EnterpriseInfo2> entities = new ArrayList();
    final CollectsFragment owner;
    private Context context;



    public EntityWriteTask(CollectsFragment fragment, Context context, List<EnterpriseInfo2> list) {
        this.owner = fragment;
        this.context = context;
        this.entities.clear();
        this.entities.addAll(list);
    }

    @Override
    protected final Void doInBackground(Void... params) {
        // The store is cleared before the copy is saved. Reversing the two calls would wipe the
        // entries just written.
        ShopDataStore.clearCanteens(this.context);
        ShopDataStore.saveCanteens(this.context, this.entities);
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        this.owner.progressBar.setVisibility(View.GONE);
    }
}
