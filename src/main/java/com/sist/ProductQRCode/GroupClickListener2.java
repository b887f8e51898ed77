/*
 * Updates a group's arrow icon when its header is tapped.
 */
package com.sist.ProductQRCode;

import android.view.View;
import android.widget.ExpandableListView;

final  class GroupClickListener2 implements
		ExpandableListView.OnGroupClickListener {
	final SellerListFragment2 fragment;

	GroupClickListener2(SellerListFragment2 fragment) {
		this.fragment = fragment;
	}


	@Override
	public final boolean onGroupClick(ExpandableListView parent, View v,
									  int groupPosition, long id) {
		String tag = SellerListFragment2.TAG;
		String errMessage = "onGroupClick: groupPosition:" + groupPosition
				+ ", id:" + id;

		// The expanded state is read before the tap is handled; returning false leaves the default
		// expand or collapse to the list.
		boolean isExpanded = parent.isGroupExpanded(groupPosition);

		fragment.groupAdapter.setGroupArrow(groupPosition, isExpanded);
		return false;
	}
}
