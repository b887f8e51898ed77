/*
 * Opens EntActivity for the entry tapped inside an expanded group, reading that entry from the
 * fragment's group adapter.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo2;

final class ChildClickListener implements ExpandableListView.OnChildClickListener
{
	final SellerListFragment owner;

	ChildClickListener(SellerListFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id)
	{
		Intent intent = new Intent(this.owner.getActivity(), EntActivity.class);
		// Child position 0 of each group is the group's own entry, so tapping it opens the
		// top-level enterprise itself.
		EnterpriseInfo2 info = (EnterpriseInfo2)this.owner.groupAdapter.getChild(groupPosition, childPosition);
		intent.putExtra("EntName", info.entName);
		intent.putExtra("MainID", info.mainId);
		intent.putExtra("EntRole", 2);
		intent.putExtra("ParentMainID", info.parentMainId);
		this.owner.startActivity(intent);
		// Returning true tells the list that the click has been handled.
		return true;
	}
}
