/*
 * Handles a tap on a child row of the grouped seller list by returning that entry to the calling
 * activity as RESULT_OK, with its name, MainID, ParentMainID and an EntRole of 2, and then closing
 * the activity. Child 0 of each group is the head entry itself, so it can be picked too.
 */
package com.sist.ProductQRCode;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo2;

final class ChildClickListener2 implements
		ExpandableListView.OnChildClickListener {
	final SellerListFragment2 fragment;

	ChildClickListener2(SellerListFragment2 fragment) {
		this.fragment = fragment;
	}


	@Override
	public final boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		Intent intent = new Intent();

		EnterpriseInfo2 enterpriseInfoLocationService = (EnterpriseInfo2) fragment.groupAdapter
				.getChild(groupPosition, childPosition);
		intent.putExtra("EntName", enterpriseInfoLocationService.entName);
		intent.putExtra("MainID", enterpriseInfoLocationService.mainId);
		intent.putExtra("EntRole", 2);
		intent.putExtra("ParentMainID",
				enterpriseInfoLocationService.parentMainId);
		fragment.getActivity().setResult(Activity.RESULT_OK, intent);
		fragment.getActivity().finish();
		return true;
	}
}
