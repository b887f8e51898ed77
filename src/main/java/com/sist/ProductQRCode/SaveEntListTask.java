/*
 * Replaces the locally stored enterprise list in the background, then hides CollectsActivity's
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

/**
 * 
 * 注释：保存企业列表
 */
final class SaveEntListTask extends AsyncTask {
    final CollectsActivity activity; //外部类实例
    private Context context;
    private List<EnterpriseInfo2> items = new ArrayList<EnterpriseInfo2>();
    
    public SaveEntListTask(CollectsActivity parent, Context context, List<EnterpriseInfo2> favorites) {
    	this.activity = parent;
        this.context = context;
        this.items.clear();
        // Copies the references into its own list, so later changes to the caller's list do not
        // change what is saved.
        items.addAll(favorites);
    }

	@Override
	protected Object doInBackground(Object... params) {
		//保存前先清除原记录
		ShopDataStore.clearSellers(context);
		ShopDataStore.saveSellers(context, items);
		return null;
	}
    
    @Override
    protected void onPostExecute(Object obj) {
    	super.onPostExecute((Void)obj);
    	
    	this.activity.progressBar.setVisibility(View.GONE);
    }
}
