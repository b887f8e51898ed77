/*
 * Handles a tap on a certificate row. It reads the certificate ID from the row and stores it on
 * the activity, then shows loading. It then starts a background GetObjectImgList request whose
 * reply comes back to activity.handler as message 1001. Any request still held in
 * activity.imageTask is cancelled and dropped first, so the activity keeps at most one image
 * request.
 */
package com.sist.ProductQRCode;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sist.ProductQRCode.DataModel.MediaJson;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

final class CertItemClickListener implements AdapterView.OnItemClickListener {
	final EditSsSuppliertInfoActivity activity; //外部类实例
    
    CertItemClickListener(EditSsSuppliertInfoActivity activity) {
    	this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView,
                                  View view,
                                  int position, long id) {
    	view.findViewById(R.id.tv_cert_name); //证照名称
      	view.findViewById(R.id.tv_cert_no); //证照编号
      	view.findViewById(R.id.tv_cert_expire); //有效期
    	
    	// tv_certid is the hidden view that CertListAdapter2 fills with the row's certId. The
    	// value is kept on the activity so the reply can be matched to the tapped certificate.
    	TextView certid = (TextView)view.findViewById(R.id.tv_certid);
    	activity.certId = certid.getText().toString();

    	activity.showLoading();
    	
        if (activity.imageTask != null) {
          activity.imageTask.cancel(true);
          activity.imageTask = null;
        }

        String param = MediaJson.buildObjectQuery(activity.certId, 1);
        activity.imageTask = new ProductScanTask(activity.context, 
        		activity.handler, 1001, AppUtils.getServerUrl(0), "urn:APPAPI/", "GetObjectImgList", param); 
        // Uses the thread pool so this request does not queue behind other AsyncTasks.
        activity.imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
