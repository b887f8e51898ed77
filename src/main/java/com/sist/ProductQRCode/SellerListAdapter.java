/*
 * Backs the flat list of search results. setItems copies the given enterprises, and each row shows
 * one entry's name with its main id as the label's tag. ItemClickListener reads entries back
 * through getItem.
 */
package com.sist.ProductQRCode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public final class SellerListAdapter extends BaseAdapter
{
	final SellerListFragment owner;
	private LayoutInflater inflater;
	private List<com.sist.ProductQRCode.DataModel.EnterpriseInfo2> items;

	public SellerListAdapter(SellerListFragment owner, Context context)
	{
		this.owner = owner;

		inflater = LayoutInflater.from(context);
		items = new ArrayList<com.sist.ProductQRCode.DataModel.EnterpriseInfo2>();
	}

	public final void setItems(List<com.sist.ProductQRCode.DataModel.EnterpriseInfo2> list)
	{
		// Clearing first makes each call replace the shown entries instead of adding to them;
		// callers then call setAdapter to redraw the list.
		this.items.clear();
		for (com.sist.ProductQRCode.DataModel.EnterpriseInfo2 infoList : list) {
			this.items.add(infoList);
		}
	}

	@Override
	public final int getCount()
	{
		return this.items.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = this.inflater.inflate(R.layout.entlist_all, null);
		TextView textView = (TextView)convertView.findViewById(R.id.label_name);
		textView.setText(this.items.get(position).entName);
		textView.setTag(this.items.get(position).mainId);
		return convertView;
	}
}
