/*
 * Adapter for the flat seller list used for search and supply results. It shows each entry's name
 * and tags the label with its mainId.
 */
package com.sist.ProductQRCode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo2;
import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public  final  class SellerListAdapter2  extends BaseAdapter {

    final SellerListFragment2 fragment;

	private LayoutInflater inflater;
	private List<EnterpriseInfo2> items;

	public SellerListAdapter2(SellerListFragment2 fragment,Context context) {
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(context);
		this.items = new ArrayList<EnterpriseInfo2>();
	}

	/**
	 * Copies the entries without notifying the list, so callers call setAdapter afterwards to make
	 * the new data show.
	 */
	public final void setData(List<EnterpriseInfo2> list) {
		this.items.clear();
		for (EnterpriseInfo2 p : list) {
			items.add(p);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever setData replaces the entries.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// A row is inflated only when no recycled view is offered, and is then refilled for
			// the new position.
			convertView = this.inflater.inflate(R.layout.entlist_all, null);
		}

		TextView label = (TextView) convertView.findViewById(R.id.label_name);

		label.setText(this.items.get(position).entName);
		label.setTag(this.items.get(position).mainId);
		return convertView;
	}
}
