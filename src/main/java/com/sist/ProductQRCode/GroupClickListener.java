/*
 * Updates a group's arrow image when its header is tapped, before the list expands or collapses
 * it.
 */
package com.sist.ProductQRCode;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupClickListener implements ExpandableListView.OnGroupClickListener
{
	final SellerListFragment owner;

	GroupClickListener(SellerListFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public final boolean onGroupClick(ExpandableListView listView, View view, int groupPosition, long id)
	{
		// debug message, not logged
		new StringBuilder("onGroupClick: groupPosition:").append(groupPosition).append(", id:").append(id);
		// isGroupExpanded still reports the state from before this tap.
		boolean expanded = listView.isGroupExpanded(groupPosition);
		this.owner.groupAdapter.updateIndicator(groupPosition, expanded);
		// Returning false lets the list go on with its usual expand or collapse.
		return false;

	}
}
