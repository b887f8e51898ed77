/*
 * Opens the certificate a user taps in EntDetailFragment's certificate list. The row's hidden id
 * text becomes the fragment's selected certificate, with type 1, and any pending image request is
 * cancelled. A GetObjectImgList request for that certificate then runs on the thread pool, and its
 * reply reaches the fragment's handler as message 3001.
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

final class CertItemClickListener2
  implements AdapterView.OnItemClickListener
{
  final EntDetailFragment owner;

  CertItemClickListener2(EntDetailFragment paramEntDetailFragment)
  {
    this.owner = paramEntDetailFragment;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
	    View namelbl = view.findViewById(R.id.tv_cert_name);
	    View certnolbl = view.findViewById(R.id.tv_cert_no);
	    View certdatelbl = view.findViewById(R.id.tv_cert_expire);
	    TextView certlbl = (TextView)view.findViewById(R.id.tv_certid);
	    // The id stays on the fragment so the 3001 reply can pass it on to the certificate image
	    // viewer.
	    this.owner.selectedCertId = certlbl.getText().toString();
	    this.owner.selectedCertType = 1;
	    if (this.owner.imageTask != null)
	    {
	      this.owner.imageTask.cancel(true);
	      this.owner.imageTask = null;
	    }
	    String query = MediaJson.buildObjectQuery(this.owner.selectedCertId, this.owner.selectedCertType);
	    this.owner.imageTask = new ProductScanTask(this.owner.context, this.owner.handler, 3001, AppUtils.getServerUrl(0), "urn:APPAPI/", "GetObjectImgList", query);
	    this.owner.imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }
}
