/*
 * Keeps the page dots in step with the flipper: when the shown page changes, it clears the old
 * dot, highlights the new one, and stores the new index in the activity's current index. The
 * certificate image handler shares that index and resets it to 0.
 */
package com.sist.ProductQRCode;

import com.sist.ProductQRCode.Custom.IndexListener;
import com.sun.androidapp.R;

final class CertPageChangeListener implements IndexListener {
	
	CertPageChangeListener(HeathyCertInfoDetailActivity context) {
		this.activity = context;
	}

	@Override
	public void onIndex(int index) {
		// A repeated report of the same index is ignored, so the highlighted dot is never cleared
		// by mistake.
		if (CertPageChangeListener.this.activity.currentIndex != index) {
			CertPageChangeListener.this.activity.dotImageViews.get(CertPageChangeListener.this.activity.currentIndex).setImageResource(R.drawable.ic_dot_d);
			CertPageChangeListener.this.activity.dotImageViews.get(index).setImageResource(R.drawable.ic_dot_f);
			CertPageChangeListener.this.activity.currentIndex = index;
		}		
	}
	
	final HeathyCertInfoDetailActivity activity;

}
