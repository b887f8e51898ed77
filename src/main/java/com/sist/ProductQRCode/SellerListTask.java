/*
 * Loads the locally stored enterprise list in the background for CollectsActivity. When rows
 * exist, onPostExecute shows them in the expandable list and ends loading. When the store is
 * empty, it starts a remote GetSellerList request whose reply goes to activity.handler as message
 * 1000, so loading ends there instead.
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

/**
 * 
 * 注释：加载企业列表
 */
final class SellerListTask extends AsyncTask {
    final CollectsActivity activity; //外部类实例
    private Context context;
    
    public SellerListTask(CollectsActivity parent, Context context) {
    	this.activity = parent;
        this.context = context;
    }

	@Override
	protected Object doInBackground(Object... params) {
		return ShopDataStore.querySellers(context, null);
	}
	
	@Override
    protected void onCancelled() {
        super.onCancelled();
    }
 
    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object obj) {
    	List<EnterpriseInfo2> result = (List<EnterpriseInfo2>) obj;
    	super.onPostExecute(result);
    	if (null != result && result.size() > 0) {
    		// The keyboard is hidden and the flat list is swapped for the expandable list. The
    		// adapter gets the new data before setAdapter so the first draw already shows it.
    		AppUtils.hideKeyboardForActivity(activity);
    		activity.listView.setVisibility(View.GONE);        		
    		activity.expandableListView.setVisibility(View.VISIBLE);
            activity.expandableAdapter.setData(result);
            activity.expandableListView.setAdapter(activity.expandableAdapter);
            // Null removes the built-in group indicator, since each group row draws its own arrow.
            activity.expandableListView.setGroupIndicator(null);
            // The local list needs no server reply, so loading ends here as the handler ends it.
            activity.progressBar.setVisibility(View.GONE);
            CollectsActivity.enableSearch(activity);

    	} else {
    		//重新请求
    		if (this.activity.searchTask != null) {
    			this.activity.searchTask.cancel(true);
    			this.activity.searchTask = null;
    		}
    		
        	//本地无数据，远程加载列表
    		this.activity.searchTask = new ProductScanTask(this.activity.context, this.activity.handler, 1000, 
    				AppUtils.getServerUrl(0), "urn:APPAPI/", "GetSellerList", 
    				"");   		
    		this.activity.searchTask.execute();    		
    	}
    }
}
