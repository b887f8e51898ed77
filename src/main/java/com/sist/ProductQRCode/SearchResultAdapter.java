/*
 * Backs SearchFragment's result list with EnterpriseInfo2 entries. setItems copies the given
 * entries into the adapter's own list. getView shows each entry's entName in an entlist_all row
 * with its mainId as the label's tag. ResultItemClickListener reads the chosen entry back through
 * getItem, and row ids are the positions.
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

/**
 * 搜索结果列表适配器.
 */
public final class SearchResultAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<EnterpriseInfo2> items;
    final SearchFragment owner;

    public SearchResultAdapter(SearchFragment fragment, Context context) {
        this.owner = fragment;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList();
    }

    /**
     * Clears first, so each call replaces the rows rather than appending. Because the entries are
     * copied, later changes to the caller's list don't show until setItems runs again.
     */
    public final void setItems(List<EnterpriseInfo2> list) {
        this.items.clear();
        Iterator iterator = list.iterator();

        while(iterator.hasNext()) {
            EnterpriseInfo2 item = (EnterpriseInfo2)iterator.next();
            this.items.add(item);
        }

    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the EntityInfo2 entry at this position, which ResultItemClickListener casts back
        // to read its name and id.
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long)position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Reuses the recycled row when the list passes one in, and inflates a new row only
        // otherwise.
        if(convertView == null) {
            view = this.inflater.inflate(R.layout.entlist_all, (ViewGroup)null);
        } else {
            view = convertView;
        }

        TextView label = (TextView)view.findViewById(R.id.label_name);
        view.setBackgroundResource(R.drawable.rect_white_bg);
        label.setText(this.items.get(position).entName);
        // Keeps mainId on the label as its tag, next to the shown name.
        label.setTag(((EnterpriseInfo2)this.items.get(position)).mainId);
        return view;
    }
}
