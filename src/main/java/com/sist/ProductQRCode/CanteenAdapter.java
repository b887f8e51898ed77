/*
 * Backs a list view with EnterpriseInfo2 entries for CollectsFragment. setItems copies the given
 * entries into the adapter's own list. getView shows each entry's entName in a row built from the
 * entlist_all layout and stores its mainId as the label's tag. Row ids are the positions
 * themselves.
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
 * 食堂列表适配器
 */
public final class CanteenAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<EnterpriseInfo2> items;
    final CollectsFragment owner;

    public CanteenAdapter(CollectsFragment fragment, Context context) {
        this.owner = fragment;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList();
    }

    /**
     * Clears first, so each call replaces the rows rather than appending to them. Because the
     * entries are copied into a separate list, later changes to the caller's list don't reach the
     * rows until setItems runs again.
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
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long)position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Reuses the recycled row when the list passes one in, and inflates a new row only for the
        // first views.
        if(convertView == null) {
            view = this.inflater.inflate(R.layout.entlist_all, (ViewGroup)null);
        } else {
            view = convertView;
        }

        TextView label = (TextView)view.findViewById(R.id.label_name);
        view.setBackgroundResource(R.drawable.rect_white_bg);
        label.setText(this.items.get(position).entName);
        // The mainId is kept on the label as its tag, so code holding the row view can read it
        // without the list.
        label.setTag(((EnterpriseInfo2)this.items.get(position)).mainId);
        return view;
    }
}
