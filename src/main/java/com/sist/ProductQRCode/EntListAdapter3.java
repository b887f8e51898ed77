/*
 * List adapter that keeps its own copy of enterprise records and renders each one as a row showing
 * the enterprise name, with the record's main id stored as the name view's tag. The fragment, its
 * handler and the load task fill it through setItems and then attach it to the ListView again.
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
import java.util.Iterator;
import java.util.List;

public final class EntListAdapter3 extends BaseAdapter {

	final EntListFragment activity;

	private LayoutInflater inflater;

	private List<EnterpriseInfo2> items;

	public EntListAdapter3(EntListFragment listFragment, Context context) {
		this.activity = listFragment;
		this.inflater = LayoutInflater.from(context);
		this.items = new ArrayList<>();
	}

	/**
	 * Replaces the contents while keeping the same internal list, so later changes to the caller's
	 * list do not affect the rows. No change notification is sent here; callers call setAdapter
	 * afterwards to refresh.
	 */
	public final void setItems(List<EnterpriseInfo2> list) {
		this.items.clear();
		Iterator<EnterpriseInfo2> iterator = list.iterator();
		while (iterator.hasNext()) {
			EnterpriseInfo2 info = iterator.next();
			this.items.add(info);
		}
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, and the background, text and tag are set on every call so a
		// reused row never shows another record's values.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.entlist_all, null);
		}
		TextView labelName = (TextView) convertView
				.findViewById(R.id.label_name);
		convertView.setBackgroundResource(R.drawable.rect_white_bg);
		labelName.setText(this.items.get(position).entName);
		labelName.setTag(this.items.get(position).mainId);
		return convertView;
	}
}
