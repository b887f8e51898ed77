/*
 * Shows product summaries as product_list_item rows in ProductsFragment's list. Pages are appended
 * with addItems and removed with clearItems. Neither call notifies the list, so callers must call
 * notifyDataSetChanged afterwards, as ResultHandler does.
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

import com.sist.ProductQRCode.DataModel.ProductSummary;

/**
 * 产品列表Adapter.
 * 
 */
public final class ProductListAdapter extends BaseAdapter {
	/**
	 * Null until the first addItems; in that state getCount is 0 and getItem returns null.
	 */
	private List<ProductSummary> products = null;
	private LayoutInflater inflater = null;
	final ProductsFragment fragment;

	public ProductListAdapter(ProductsFragment fragment,Context context) {
		this.fragment = fragment;
		inflater = LayoutInflater.from(context);
	}

	public final void clearItems() {
		if (products != null) {
			// Empties the list but keeps it allocated; when nothing was ever added, it does
			// nothing.
			products.clear();
		}
	}

	public final void addItems(List<ProductSummary> data) {
		if (products == null) {
			products = new ArrayList<ProductSummary>();
		}
		// Appends after the existing rows, so page 2 follows page 1. data must not be null,
		// because addAll throws on null.
		products.addAll(data);
	}

	@Override
	public final int getCount() {
		if (products == null) {
			return 0;
		}
		return products.size();
	}

	@Override
	public final Object getItem(int position) {
		if (products == null) {
			return null;
		}
		return products.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int pos, View view, ViewGroup viewGroup) {
		if (null == view) {
			view = inflater.inflate(R.layout.product_list_item, null);
		}
		if (products == null) {
			return view;
		}

		TextView textView = (TextView)view.findViewById(R.id.tv_productid);
		textView.setText(products.get(pos).productId);		

		textView = (TextView)view.findViewById(R.id.tv_productname);
		textView.setText(products.get(pos).productName);

		textView = (TextView)view.findViewById(R.id.tv_barcode);
		// The visible text puts a label in front of the code; the tag keeps the bare barcode that
		// ProductItemClickListener reads back.
		textView.setText("商品条码："+products.get(pos).barCode);
		textView.setTag(products.get(pos).barCode);

		return view;
	}

}
