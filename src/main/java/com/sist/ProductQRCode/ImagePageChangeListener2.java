/*
 * Keeps the dot indicator in step with the image pager on the invoicing detail screen. When the
 * shown index changes, the old dot switches to ic_dot_d, the new one to ic_dot_f, and currentPage
 * records the new index.
 */
package com.sist.ProductQRCode;

import android.widget.ImageView;

import com.sist.ProductQRCode.Custom.IndexListener;
import com.sun.androidapp.R;

final class ImagePageChangeListener2 implements IndexListener {
    final SsInvoicingDetailActivity activity;

    ImagePageChangeListener2(SsInvoicingDetailActivity ssInvoicingDetailActivity) {
        this.activity = ssInvoicingDetailActivity;
    }

    @Override // com.sist.ProductQRCode.Custom.IndexListener
    public final void onIndex(int i) {
        // An unchanged index needs no swap. Example: with currentPage 0, onIndex(2) dims dot 0,
        // lights dot 2 and stores 2. Both indexes must be valid positions in dotViews.
        if (this.activity.currentPage != i) {
            ((ImageView) this.activity.dotViews.get(this.activity.currentPage)).setImageResource(R.drawable.ic_dot_d);
            ((ImageView) this.activity.dotViews.get(i)).setImageResource(R.drawable.ic_dot_f);
            this.activity.currentPage = i;
        }
    }
}
