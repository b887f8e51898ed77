/*
 * Main-thread handler for the certificate list screen, dispatching on message code. Codes 1001 and
 * 2001 parse a JSON page of certificates or of inspection reports, store the total count, append
 * the rows to the adapter and switch between the list and an empty-result notice. Code 3001 opens
 * an attachment: a PDF goes to the PDF web view, anything else to the image viewer. Empty JSON for
 * any code shows a network error dialog and returns with the views untouched.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sist.ProductQRCode.DataModel.MediaJson;
import com.sist.ProductQRCode.DataModel.NameValuePair;
import com.sist.ProductQRCode.DataModel.Qualification;
import com.sist.ProductQRCode.DataModel.Qualification2;
import com.sist.ProductQRCode.DataModel.QualificationJson;
import com.sist.ProductQRCode.DataModel.QualificationParser;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.List;

final class CertListHandler extends Handler {
	final CertListActivity activity;
	
	CertListHandler(CertListActivity a){ this.activity = a; }
	
	// 1001: certificate list, 2001: inspection reports, 3001: image or PDF attachment
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		case 1001:
			String json = (String) msg.obj;
			if (TextUtils.isEmpty(json)) {
				AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
				return;
			}
			List<Qualification2> qualifications = QualificationJson.parseQualificationList(json);
			activity.total = QualificationJson.parseCount(json);
			// Both views are hidden, then shown again only by the
			// branch that applies.
			activity.totalView.setVisibility(View.GONE);
			activity.noInfoView.setVisibility(View.GONE);
			if (qualifications != null && qualifications.size() > 0) {
				// With rows but a zero count the list still shows, only without the total line.
				if (activity.total > 0) {
					activity.totalView.setText(String.format(activity.getResources().getString(R.string.string_record_total), activity.total));
					activity.totalView.setVisibility(View.VISIBLE);
				}
				activity.listView.setVisibility(View.VISIBLE);
				activity.progressBar.setVisibility(View.GONE);
				// Rows are appended, not replaced, so each further 1001 message adds another page
				// to certList.
				activity.adapter.certList.addAll(qualifications);
				activity.adapter.notifyDataSetChanged();
				break;
			}
			// Reached when parsing gave null or no rows: the spinner is hidden and the empty
			// notice shown instead of the list.
			activity.progressBar.setVisibility(View.GONE);
			activity.noInfoView.setText("暂无证照信息！");
			activity.noInfoView.setVisibility(View.VISIBLE);
			break;
		case 2001:
			json = (String) msg.obj;
			if (TextUtils.isEmpty(json)) {
				AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
				return;
			}
			List<Qualification> qualificationList = QualificationParser.parseQualifications(json);
			activity.total = QualificationJson.parseCount(json);
			activity.totalView.setVisibility(View.GONE);
			activity.noInfoView.setVisibility(View.GONE);
			if (qualificationList != null && qualificationList.size() > 0) {
				if (activity.total > 0) {
					activity.totalView.setText(String.format(activity.getResources().getString(R.string.string_record_total), activity.total));
					activity.totalView.setVisibility(View.VISIBLE);
				}
				activity.listView.setVisibility(View.VISIBLE);
				activity.progressBar.setVisibility(View.GONE);
				// Reports go to productList, a separate list from certList, and are also
				// appended.
				activity.adapter.productList.addAll(qualificationList);
				activity.adapter.notifyDataSetChanged();
				break;
			}
			activity.progressBar.setVisibility(View.GONE);
			activity.noInfoView.setText("暂无检验报告！");
			activity.noInfoView.setVisibility(View.VISIBLE);
			break;
		case 3001:
			json = (String) msg.obj;
			if (TextUtils.isEmpty(json)) {
				AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
				return;
			}
			// A raw-text match on ".pdf" picks this path, and the key of the first parsed entry is
			// taken as the PDF address.
			if (json.contains(".pdf")) {
				List<NameValuePair> items = MediaJson.parseFileUrls(json);
				String imgUrl = ((NameValuePair)items.get(0)).key;
				Intent pdfviewIntent = new Intent(this.activity, CertPDFWebViewActivity.class);
				pdfviewIntent.putExtra("PDFImageURL", imgUrl);
				activity.startActivity(pdfviewIntent);
				return;
			}
			// Non-PDF results are not parsed here; the viewer receives only the activity's pending
			// value as object ID, the enterprise name and the image type.
			Intent viewIntent = new Intent(this.activity, CertImageViewActivity.class);
			viewIntent.putExtra("ObjectID", this.activity.pendingValue);
			viewIntent.putExtra("EntName", this.activity.entName);
			viewIntent.putExtra("ObjectImageType", this.activity.objectImageType);
			activity.startActivity(viewIntent);
			break;
		}
	}
}
