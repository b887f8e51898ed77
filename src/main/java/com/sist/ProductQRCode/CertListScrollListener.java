/*
 * Asks CertListActivity for the next page of rows while the user scrolls near the end of the list.
 */
package com.sist.ProductQRCode;

import android.text.TextUtils;
import android.widget.AbsListView;

final class CertListScrollListener implements AbsListView.OnScrollListener {
    final CertListActivity activity;

    CertListScrollListener(CertListActivity certListActivity) {
        this.activity = certListActivity;
    }

    public final void onScroll(AbsListView absListView, int i, int i2, int i3) {
        // Nothing loads until the list has at least 10 rows and the last visible row is within 5
        // of the end.
        if (absListView.getCount() >= 10 && absListView.getLastVisiblePosition() >= absListView.getCount() - 5) {
            // Assumes pages of 10 rows. For example, 20 rows requests page 3, and 25 rows also
            // requests page 3.
            int count = (absListView.getCount() / 10) + 1;
            // Certificate lists (101) need a mainId or id that is neither empty nor the text
            // "null". Product lists (201) need a barCode or productId under the same rule, and any
            // other type loads nothing.
            if (this.activity.activityType == 101 && ((!TextUtils.isEmpty(this.activity.mainId) && !"null".equalsIgnoreCase(this.activity.mainId)) || (!TextUtils.isEmpty(this.activity.id) && !"null".equalsIgnoreCase(this.activity.id)))) {
                this.activity.loadEntCertPage(this.activity.mainId, this.activity.id, count);
            } else if (this.activity.activityType == 201 && ((!TextUtils.isEmpty(this.activity.barCode) && !"null".equalsIgnoreCase(this.activity.barCode)) || (!TextUtils.isEmpty(this.activity.productId) && !"null".equalsIgnoreCase(this.activity.productId)))) {
                this.activity.loadReportPage(count);
            }
        }
    }

    public final void onScrollStateChanged(AbsListView absListView, int i) {
    }
}
