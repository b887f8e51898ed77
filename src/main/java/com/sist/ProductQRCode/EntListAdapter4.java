/*
 * Backs the supplier ListView with an in-memory list of CanteenInfo that EntListHandler3 fills
 * directly, showing each entry's name in a recycled row view.
 */
package com.sist.ProductQRCode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sist.ProductQRCode.DataModel.CanteenInfo;
import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public final class EntListAdapter4 extends BaseAdapter {
    final EntSupplierSearchFragment owner;

    private LayoutInflater inflater;

    /**
     * Package-visible so the handler can clear and refill it in place; it starts empty, so
     * getCount returns 0 until a search result arrives.
     */
    List<CanteenInfo> items;

    public EntListAdapter4(EntSupplierSearchFragment entSupplierSearchFragment, Context ctx) {
        owner = entSupplierSearchFragment;

        this.inflater = LayoutInflater.from(ctx);
        this.items = new ArrayList<CanteenInfo>();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public final long getItemId(int id) {
        // The row position doubles as the id.
        return id;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = inflater.inflate(R.layout.entlist_all, null);
        }
        TextView textView = (TextView) view
                .findViewById(R.id.label_name);
        // Background, text and tag are set on every call because a recycled view still carries the
        // previous row's values.
        view.setBackgroundResource(R.drawable.rect_white_bg);
        textView.setText(items.get(position).entName);
        textView.setTag(items.get(position).mainId);

        return view;
    }

}
