/*
 * An ArrayAdapter that shows one image per TextHolder, loading the string in its text field into
 * the row's photo view through Glide. A PhotoViewHolder stored as the row's tag means findViewById
 * runs only when a row is first inflated.
 */
package com.sist.ProductQRCode;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sist.ProductQRCode.Custom.TextHolder;
import com.sun.androidapp.R;

import java.util.ArrayList;

/** 图片查看列表适配器 */
public final class PhotoListAdapter extends ArrayAdapter<TextHolder> {
	private Context context;
	private int layoutResId;
	private ArrayList<TextHolder> items;

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		PhotoViewHolder holder = null;
		if (row == null) {
			// The cast requires the context given to the constructor to be an Activity; any other
			// Context throws ClassCastException here.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			// Passing parent with attachToRoot set to false applies the parent's layout params
			// without adding the row, because the ListView adds it itself.
			row = inflater.inflate(layoutResId, parent, false);
			holder = new PhotoViewHolder(this);
			holder.photo = (ImageView) row.findViewById(R.id.photo);
			row.setTag(holder);
		} else {
			holder = (PhotoViewHolder) row.getTag();
		}

		TextHolder item = items.get(position);
		// Glide replaces any earlier load into the same recycled ImageView, so a reused row does
		// not keep showing its old image.
		Glide.with(context).load(item.text).into(holder.photo);
		return row;
	}

	/**
	 * getView reads from this list while ArrayAdapter takes its count from the list passed to
	 * super, so both must refer to the same contents.
	 */
	protected PhotoListAdapter(Context context, int layoutResId, ArrayList<TextHolder> items) {
		super(context, layoutResId, items);
		this.context = context;
		this.layoutResId = layoutResId;
		this.items = items;
	}

}
