/*
 * Opens the enterprise detail screen for a tapped row of the fragment's list. The row's enterprise
 * name and main id come from the adapter, and a fixed role value is added.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo2;

final class EntItemClickListener5 implements AdapterView.OnItemClickListener {
	final EntListFragment activity;

	EntItemClickListener5(EntListFragment activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		Intent i = new Intent(this.activity.getActivity(),
				com.sist.ProductQRCode.EntActivity.class);
		// position indexes the adapter's current items, so the adapter must hold the same list
		// that the ListView is showing.
		EnterpriseInfo2 item = (EnterpriseInfo2) this.activity.adapter
				.getItem(position);
		i.putExtra("EntName", item.entName);
		i.putExtra("MainID", item.mainId);
		i.putExtra("EntRole", 11);
		this.activity.startActivity(i);
	}
}
