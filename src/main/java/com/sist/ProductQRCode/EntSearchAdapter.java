/*
 * Backs the result list of EntSearchFragment2 with EnterpriseInfo2 records. EntSearchHandler2
 * clears and refills the package-visible items list and then sets the adapter again. Each row
 * shows the record's entName and keeps its mainId as the label's tag, and a row's position doubles
 * as its id.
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

public final class EntSearchAdapter extends BaseAdapter {
    /**
     * EntSearchHandler2 fills this list directly, and getView reads it by position.
     */
    List<EnterpriseInfo2> items;
    final EntSearchFragment2 fragment;

    public EntSearchAdapter(final EntSearchFragment2 fragment,
                            Context context) {
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<EnterpriseInfo2>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // A new row is inflated only when the ListView has no recycled view to offer. Every
        // recycled row has its background, text and tag overwritten below, so nothing from an
        // earlier record stays on it.
        if (convertView == null) {
            view = inflater.inflate(R.layout.entlist_all, null);
        }
        TextView nameLabel = (TextView) view.findViewById(R.id.label_name);

        view.setBackgroundResource(R.drawable.rect_white_bg);
        nameLabel.setText(this.items.get(position).entName);
        nameLabel.setTag(this.items.get(position).mainId);
        return view;
    }

    private LayoutInflater inflater;
}
