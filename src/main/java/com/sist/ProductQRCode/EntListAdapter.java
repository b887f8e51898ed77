/*
 * Shows a flat list of enterprise names for CollectsActivity from items that callers fill. Each
 * row is tagged with its mainId.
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

/**
 * Flat enterprise list. The row whose index equals activity.childPosition gets the checked
 * background.
 */
public final class EntListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    List<EnterpriseInfo2> items; //列表显示
    final CollectsActivity activity; //外部类实例
    
    public EntListAdapter(CollectsActivity parent, Context context)
    {
    	this.activity = parent;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<EnterpriseInfo2>();
    }

	@Override
	public int getCount() {
        return items.size();
	}

	@Override
	public Object getItem(int index) {
        return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.entlist_all, null);
        }
        
        TextView label = (TextView)view.findViewById(R.id.label_name);    	  
        // Compares against the same activity.childPosition that EntExpandableAdapter uses for
        // child rows. Otherwise the background is cleared, because rows are recycled.
        if (activity.childPosition == index) {
        	view.setBackgroundResource(R.drawable.round_checked);	
        } else {
        	view.setBackgroundResource(0);
        }
        
        label.setText(items.get(index).entName);
        // The mainId tag lets code holding the row view read the enterprise ID without going back
        // to items.
        label.setTag(items.get(index).mainId);
		return view;
	}

}
