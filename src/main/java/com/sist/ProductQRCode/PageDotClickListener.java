package com.sist.ProductQRCode;

import android.view.View;

import com.sun.androidapp.R;

/**
 * Jumps the pager to the tapped dot's page.
 */
final class PageDotClickListener implements View.OnClickListener {
	final CertImageHandler handler;
	
	PageDotClickListener(CertImageHandler a){ this.handler = a; }
	
	public final void onClick(View view) {
		int page = handler.activity.viewPager.getCurrentItem();
		// Tapping the current dot changes no page, so its dot stays lit.
		if (page != (Integer) view.getTag()) ((CertImageItem) this.handler.activity.pageItems.get(page)).dotView.setImageResource(R.drawable.ic_dot);
		// The tag is the Integer index set when the dot was built.
		page = (Integer) view.getTag();
		handler.activity.viewPager.setCurrentItem(page);
	}
}
