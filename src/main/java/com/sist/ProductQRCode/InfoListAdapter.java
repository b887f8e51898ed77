/*
 * Renders InfoItem title and content pairs into simple_list_item rows for an EntDetailFragment.
 * The owner assigns items directly; while items is null the list reports no rows and getItem
 * returns null. Only the title and content areas of the row are used, and the layout's other two
 * sections and its arrow are hidden on every bind.
 */
package com.sist.ProductQRCode;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.androidapp.R;

import java.util.List;

/**
 * 企业说明列表内容Adapter.
 * 
 */
public final class InfoListAdapter extends BaseAdapter {
	final EntDetailFragment owner;
	List<InfoItem> items = null;
	private LayoutInflater inflater = null;

	public InfoListAdapter(EntDetailFragment ownerfragment, Context context) {
		this.owner = ownerfragment;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	@Override
	public final Object getItem(int pos) {
		if(items==null){
			return null;
		}
		return items.get(pos);
	}

	@Override
	public final long getItemId(int pos) {
		return pos;
	}

	@Override
	public final View getView(int pos, View view, ViewGroup viewGroup) {
		if (null == view) {
			view = inflater.inflate(R.layout.simple_list_item, null);
		}
		// With no items, the newly inflated or recycled view is returned untouched; getCount is 0
		// in that state.
		if(items==null)return view;
		InfoItem item = items.get(pos);
		TextView textView = (TextView) view.findViewById(R.id.tv_title);
		textView.setText(item.title);
		// A title that is empty, null or the literal text "null" hides the title view, so such
		// rows show only their content.
		if (!TextUtils.isEmpty(item.title) && !"null".equalsIgnoreCase(item.title)) {
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}

		textView = (TextView) view.findViewById(R.id.tv_content);
		textView.setText(item.content);
		
		LinearLayout statusLayout = (LinearLayout)view.findViewById(R.id.layout_second);
		statusLayout.setVisibility(View.GONE);
		
		statusLayout = (LinearLayout)view.findViewById(R.id.layout_third);
		statusLayout.setVisibility(View.GONE);
		
		ImageView arrowImage = (ImageView)view.findViewById(R.id.imageview_arrow);
		arrowImage.setVisibility(View.GONE);

		return view;
	}

}
