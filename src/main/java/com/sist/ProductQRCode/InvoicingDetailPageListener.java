/*
 * Moves the dot highlight when the image pager reports a new index: the old dot becomes ic_dot_d,
 * the new one ic_dot_f, and currentIndex is updated. An index equal to the current one changes
 * nothing; both indexes must be valid positions in dotViews.
 */
package com.sist.ProductQRCode;

import android.widget.ImageView;

import com.sist.ProductQRCode.Custom.IndexListener;
import com.sun.androidapp.R;

final class InvoicingDetailPageListener implements IndexListener {
    final InvoicingDetailActivity activity;

    InvoicingDetailPageListener(InvoicingDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onIndex(int index) {
        if (activity.currentIndex != index) {
            ((ImageView) activity.dotViews.get(activity.currentIndex)).setImageResource(R.drawable.ic_dot_d);
            ((ImageView) activity.dotViews.get(index)).setImageResource(R.drawable.ic_dot_f);
            activity.currentIndex = index;
        }
    }
}
