/*
 * Backs the enterprise search list, showing each enterprise's name in a white row. The adapter
 * keeps its own copy of the items, which the load task fills before setting the adapter on the
 * list.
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

public final class EntListAdapter2 extends BaseAdapter {
	final EntSearchFragment fragment;
	private LayoutInflater inflater;
	private List<EnterpriseInfo2> items;

	public EntListAdapter2(EntSearchFragment fragment, Context context) {
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(context);
		this.items = new ArrayList<EnterpriseInfo2>();
	}
	
	/**
	 * Copies the elements into the adapter's own list, so later changes to the caller's list do
	 * not change what the adapter shows. A null list would throw in the loop.
	 */
	public final void setItems(List<EnterpriseInfo2> products) {
		this.items.clear();	
        for (EnterpriseInfo2 p: products) {
			this.items.add(p);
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
    	// The position doubles as the id, since items carry no numeric id used here.
    	return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
    	View vi = convertView;
    	// A recycled row is reused as is, and only a new row is inflated. The background and text
    	// are set on every call, so a reused row never keeps another item's values.
    	if (convertView == null) {
    		vi = inflater.inflate(R.layout.entlist_all, null);
		}
    	TextView text = (TextView)vi.findViewById(R.id.label_name);
    	vi.setBackgroundResource(R.drawable.rect_white_bg);
		text.setText(this.items.get(position).entName);
		// The enterprise's main id is kept on the label's tag, so a click handler can read it from
		// the view without going back to the adapter.
		text.setTag(this.items.get(position).mainId);
		return vi;
    }
}
