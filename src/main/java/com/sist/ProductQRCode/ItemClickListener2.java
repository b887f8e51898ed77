/*
 * Handles a tap on the flat seller list. The entry at that position in listAdapter is sent back to
 * the calling activity as RESULT_OK, with its name, MainID, ParentMainID and an EntRole of 2, and
 * the activity is closed.
 */
package com.sist.ProductQRCode;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo2;

final class  ItemClickListener2 implements AdapterView.OnItemClickListener {
	final SellerListFragment2 fragment;
	
	ItemClickListener2(SellerListFragment2 fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent();

		EnterpriseInfo2 enterpriseInfoLocationService = (EnterpriseInfo2) fragment.listAdapter
				.getItem(position);
		intent.putExtra("EntName", enterpriseInfoLocationService.entName);
		intent.putExtra("MainID", enterpriseInfoLocationService.mainId);
		intent.putExtra("EntRole", 2);
		intent.putExtra("ParentMainID",
				enterpriseInfoLocationService.parentMainId);
		fragment.getActivity().setResult(Activity.RESULT_OK, intent);
		fragment.getActivity().finish();
	}
}
