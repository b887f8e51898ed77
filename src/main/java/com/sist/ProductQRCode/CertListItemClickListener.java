/*
 * On a row tap, reads the record id from the row's tv_certid text into the activity's
 * pendingValue. It then starts a GetObjectImgList request for that id and the activity's
 * objectImageType. Only one request is kept in pendingTask: an earlier one is cancelled first, and
 * the reply reaches the activity's handler with code 3001.
 */
package com.sist.ProductQRCode;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

final class CertListItemClickListener implements AdapterView.OnItemClickListener {
    final CertListActivity activity;

    CertListItemClickListener(CertListActivity certListActivity) {
        this.activity = certListActivity;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        view.findViewById(R.id.tv_cert_name);
        view.findViewById(R.id.tv_cert_no);
        view.findViewById(R.id.tv_cert_expire);
        TextView textView4 = (TextView) view.findViewById(R.id.tv_certid);
        this.activity.pendingValue = textView4.getText().toString();
        if (this.activity.pendingTask != null) {
            this.activity.pendingTask.cancel(true);
            this.activity.pendingTask = null;
        }
        this.activity.pendingTask = new ProductScanTask(this.activity.context, this.activity.handler, 3001, AppUtils.getServerUrl(0), "urn:APPAPI/", "GetObjectImgList", com.sist.ProductQRCode.DataModel.MediaJson.buildObjectQuery(this.activity.pendingValue, this.activity.objectImageType));
        // Runs on the thread pool rather than the serial default executor, so it does not wait
        // behind other AsyncTasks.
        this.activity.pendingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
