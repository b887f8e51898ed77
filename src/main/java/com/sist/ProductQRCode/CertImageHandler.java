/*
 * Main-thread handler for the image viewer: a message with code 1001 carries a JSON string of
 * attachment URLs, from which it builds one zoomable page and one indicator dot per image and
 * hands the URL list to the pager adapter. Empty JSON shows a network error; JSON naming a PDF, or
 * yielding no images, shows an alert whose OK button finishes the activity. Page items and adapter
 * entries are added in the same order, so index i in each list refers to the same image.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sist.ProductQRCode.DataModel.MediaJson;
import com.sist.ProductQRCode.DataModel.NameValuePair;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.List;

final class CertImageHandler extends Handler {
	final CertImageViewActivity activity;
	
	CertImageHandler(CertImageViewActivity a){ this.activity = a; }
	
	public final void handleMessage(Message msg) {
		if (msg.what == 1001) {
			String json = (String) msg.obj;
			if (TextUtils.isEmpty(json)) {
				AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
				return;
			}
			// Any occurrence of ".pdf" in the raw text counts as a PDF attachment, checked before
			// any parsing.
			if (json.contains(".pdf")) {
				AppUtils.showAlertWithOk(activity.context, "附件为PDF文件！",new PdfAlertFinishListener(this));
				return;
			}
			List<NameValuePair> items = MediaJson.parseFileUrls(json);
			if (items != null && items.size() > 0) {
				activity.clearPages();
				// one zoomable page and one indicator dot per image
				for (int i = 0; i < items.size(); i++) {
					CertImageItem pageItem = new CertImageItem(activity);
					ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					pageItem.zoomView = new com.sist.ProductQRCode.Custom.ZoomImageView(activity.context);
					pageItem.zoomView.setLayoutParams(lps);
					pageItem.zoomView.setScaleType(ImageView.ScaleType.MATRIX);
					pageItem.dotView = new ImageView(activity.context);
					pageItem.dotView.setPadding(10, 10, 10, 10);
					// Only the first dot starts lit, matching page 0 shown on load.
					if (i == 0)
						pageItem.dotView.setImageResource(R.drawable.ic_dot_f);
					else
						pageItem.dotView.setImageResource(R.drawable.ic_dot);
					// The tag stores the page index that a tap on this dot jumps to.
					pageItem.dotView.setTag(Integer.valueOf(i));
					pageItem.dotView.setOnClickListener(new PageDotClickListener(this));
					pageItem.alpha = 0.0f;
					activity.dotLayout.addView(pageItem.dotView);
					activity.pageItems.add(pageItem);
				}
				ImagePagerAdapter adapter = activity.pagerAdapter;
				adapter.items.clear();
				adapter.items.addAll(items);
				activity.pagerAdapter.notifyDataSetChanged();
			} else {
				String strTips = "暂无商品图片！";
				// Type 1 selects the certificate wording; any other value keeps the product
				// wording.
				if (activity.objectImageType == 1) {
					strTips = "暂无证照图片！";
				}
				AppUtils.showAlertWithOk(activity.context, strTips,new ImageAlertFinishListener(this));
			}
		}
	}
}
