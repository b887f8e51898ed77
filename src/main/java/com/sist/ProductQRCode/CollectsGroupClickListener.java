/*
 * On a group header tap, passes the group's current expanded state to the adapter's setArrowState,
 * which runs before the list toggles the group.
 */
package com.sist.ProductQRCode;

import android.view.View;
import android.widget.ExpandableListView;

final class CollectsGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final CollectsActivity activity;

    CollectsGroupClickListener(CollectsActivity collectsActivity) {
        this.activity = collectsActivity;
    }

    public final boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long j) {
        String str = CollectsActivity.TAG;
        new StringBuilder("onGroupClick: groupPosition:").append(i).append(", id:").append(j);
        boolean isGroupExpanded = expandableListView.isGroupExpanded(i);
        this.activity.expandableAdapter.setArrowState(i, isGroupExpanded);
        // Returning false lets ExpandableListView expand or collapse the group itself.
        return false;
    }
}
