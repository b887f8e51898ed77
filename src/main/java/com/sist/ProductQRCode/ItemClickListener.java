/*
 * Opens EntActivity for the tapped entry in the flat list, passing its name, main id, parent main
 * id and a fixed role of 2.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo2;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	final SellerListFragment owner;

	ItemClickListener(SellerListFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this.owner.getActivity(), EntActivity.class);
		// The position indexes listAdapter's items as last set by setItems, so it matches what the
		// list view shows.
		EnterpriseInfo2 info = (EnterpriseInfo2) this.owner.listAdapter.getItem(position);
		intent.putExtra("EntName", info.entName);
		intent.putExtra("MainID", info.mainId);
		intent.putExtra("EntRole", 2);
		intent.putExtra("ParentMainID", info.parentMainId);
		this.owner.startActivity(intent);
	}

}
