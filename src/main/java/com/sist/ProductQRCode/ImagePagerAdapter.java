/*
 * Pager adapter whose page count comes from the URL list while page views come from the activity's
 * page items at the same index, so both lists must be filled in step before notifying a change.
 */
package com.sist.ProductQRCode;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.sist.ProductQRCode.Custom.ZoomImageView;
import com.sist.ProductQRCode.DataModel.NameValuePair;

import java.util.ArrayList;
import java.util.List;

final class ImagePagerAdapter extends PagerAdapter {
	private Context context;
	List<NameValuePair> items;
	final CertImageViewActivity activity;
	
	public ImagePagerAdapter(CertImageViewActivity a, Context paramContext) {
		super();
		this.activity = a;
		this.context = paramContext;
		this.items = new ArrayList<NameValuePair>();
	}
	
	public final void destroyItem(ViewGroup parentView, int position, Object object) {
		ZoomImageView zoomView = ((CertImageItem) this.activity.pageItems.get(position)).zoomView;
		// Stops any pending image load before the view leaves the pager.
		zoomView.cancelLoad();
		parentView.removeView(zoomView);
	}
	
	public final int getCount() {
		return this.items.size();
	}
	
	public final int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
	
	public final Object instantiateItem(ViewGroup parentView, int position) {
		ZoomImageView zoomView = ((CertImageItem) this.activity.pageItems.get(position)).zoomView;
		zoomView.setImageURL(items.get(position).key);
		zoomView.setTargetSize(this.activity.displayMetrics.widthPixels, this.activity.displayMetrics.heightPixels);
		// The same view is reused each time its page is instantiated, so it is detached first;
		// adding a view that still has a parent would throw.
		parentView.removeView(zoomView);
		parentView.addView(zoomView);
		return zoomView;
	}
	
	public final boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity comparison suffices.
		return view == object;
	}
}
