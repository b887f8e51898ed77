/*
 * Fills the detail activity's view flipper with one image view per certificate image URL returned
 * for message code 1002. Each new result first cancels the loads of the old views, then rebuilds
 * the flipper, the page dots and the data list together so that index i in each refers to the same
 * image. It then decides whether to auto-flip, resets the shared current index, and attaches the
 * click handler. An empty reply shows a network-error dialog, and a reply with no images shows a
 * no-image dialog.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sist.ProductQRCode.Custom.UrlImageView;
import com.sist.ProductQRCode.DataModel.MediaJson;
import com.sist.ProductQRCode.DataModel.NameValuePair;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.List;

final class CertImageHandler2 extends Handler {
	CertImageHandler2(HeathyCertInfoDetailActivity context) {
		this.activity = context;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1002) {
			{
				// An empty or null payload is treated as a network failure, and the flipper keeps
				// what it showed before.
				String value = (String) msg.obj;
				if (TextUtils.isEmpty(value)) {
					AppUtils.showMessageDialog(CertImageHandler2.this.activity.context, "网络异常，请稍后重试！");
				} else {
					List<NameValuePair> pairs = MediaJson.parseFileUrls(value);					
					if (pairs != null && pairs.size() > 0) {
						
						// Pending loads are cancelled before the views are dropped, so a late
						// download cannot land on a view that is no longer shown.
						for (int i = 0, size = CertImageHandler2.this.activity.flipItems.size(); i < size; i++) {
							CertImageHandler2.this.activity.flipItems.get(i).cancelLoad();
						}
						CertImageHandler2.this.activity.viewFlipper.removeAllViews();				
						CertImageHandler2.this.activity.flipItems.clear();
						CertImageHandler2.this.activity.dataItems.clear();
						
						// The dots are built from the new count before the views exist, because
						// the index reset further down highlights dot 0 of this new set.
						HeathyCertInfoDetailActivity.addDotViews(CertImageHandler2.this.activity, pairs.size());
						
						CertImageHandler2.this.activity.dataItems.addAll(pairs);
						
						for (int i = 0; i < CertImageHandler2.this.activity.dataItems.size(); i++) {
							UrlImageView view = new UrlImageView(CertImageHandler2.this.activity.context);
							view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
							view.setAdjustViewBounds(true);
							view.setScaleType(ImageView.ScaleType.FIT_XY);
					
							// The pair's key is used as the image URL.
							view.setImageURL(CertImageHandler2.this.activity.dataItems.get(i).key);
							// Images are decoded for the full screen width and half the screen
							// height; for example, on a 1080×1920 screen the target is 1080×960.
							view.setTargetSize(CertImageHandler2.this.activity.displayMetrics.widthPixels, CertImageHandler2.this.activity.displayMetrics.heightPixels/2);
							CertImageHandler2.this.activity.viewFlipper.addView(view);	
							CertImageHandler2.this.activity.flipItems.add(view);
						}
						
						// 启动/停止
						if (CertImageHandler2.this.activity.dataItems.size() <= 1) {
							CertImageHandler2.this.activity.viewFlipper.stopFlipping();
							CertImageHandler2.this.activity.viewFlipper.setAutoStart(false);
						}
						else {
							CertImageHandler2.this.activity.viewFlipper.setAutoStart(true);
							CertImageHandler2.this.activity.viewFlipper.startFlipping();
						}

						// Resets the index shared with the page-change listener, so its next index
						// change clears dot 0 as the old page.
						CertImageHandler2.this.activity.currentIndex = 0;
						CertImageHandler2.this.activity.dotImageViews.get(CertImageHandler2.this.activity.currentIndex).setImageResource(R.drawable.ic_dot_f);
					
						// The listener is set on the whole flipper rather than on each image, so a
						// tap anywhere opens the viewer.
						CertImageHandler2.this.activity.viewFlipper.setOnClickListener(new CertImageClickListener(CertImageHandler2.this));
					} else {
						AppUtils.showMessageDialog(CertImageHandler2.this.activity.context, "暂无健康证图片！");
					}
				}
			}
		} 
	}

	final HeathyCertInfoDetailActivity activity;
}
