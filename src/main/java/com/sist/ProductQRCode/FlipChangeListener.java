/*
 * Keeps the page dots in step with the flipper. When the reported index differs from pageIndex,
 * the old dot gets ic_dot_d, the new dot gets ic_dot_f, and pageIndex moves to the new index.
 */
package com.sist.ProductQRCode;

import com.sist.ProductQRCode.Custom.IndexListener;
import com.sun.androidapp.R;

final class FlipChangeListener implements IndexListener {
    final HkProductDetailInfoActivity activity;

    FlipChangeListener(HkProductDetailInfoActivity hkpdActivity) {
        activity = hkpdActivity;
    }

    @Override
    public final void onIndex(int index) {
        // A repeated report of the current index changes nothing, so no dot is redrawn.
        if (activity.pageIndex != index) {
            activity.dotViews.get(activity.pageIndex).setImageResource(R.drawable.ic_dot_d);
            activity.dotViews.get(index).setImageResource(R.drawable.ic_dot_f);
            activity.pageIndex = index;
        }
    }

}
