/*
 * Binds the certificate records in certs to rows of cert_list_item for the owning
 * EntDetailFragment. The owner fills certs directly and supplies the resources for the label
 * strings. Each row shows a 1-based index, the name, the number, the expiry text and an expiry
 * icon. Each text view's tag holds the bare value without its label, so code that reads a row back
 * gets the plain value.
 */
package com.sist.ProductQRCode;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.androidapp.R;

import com.sist.ProductQRCode.DataModel.Qualification2;

import java.util.ArrayList;
import java.util.List;

/**
 * 证件列表适配器.
 * 
 */
public final class CertListAdapter3 extends BaseAdapter {
	/**
	 * Starts empty, so getCount is 0 until the owner adds records; positions index straight into
	 * this list.
	 */
	List<Qualification2> certs;
	private LayoutInflater inflater = null;
	final EntDetailFragment owner;
	
	public CertListAdapter3(EntDetailFragment ownerfragment, Context context) {
		this.owner = ownerfragment;
		inflater = LayoutInflater.from(context);
		certs = new ArrayList<Qualification2>();
	}

	@Override
	public final int getCount() {
		return certs.size();
	}

	@Override
	public final Object getItem(int position) {
		return certs.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int pos, View view, ViewGroup viewGroup) {
		if (null == view) {
			// The view is inflated without a parent. A recycled view is reused as it is, and every
			// field below is written again, so no data from an earlier row stays.
			view = inflater.inflate(R.layout.cert_list_item, null);
		}

		Button button = (Button) view.findViewById(R.id.btn_index);
		// The shown index is the position plus one, e.g. position 0 shows "1".
		button.setText(String.valueOf(pos+1));

		TextView textView = (TextView) view.findViewById(R.id.tv_cert_name);
		textView.setText(owner.getResources().getString(R.string.string_cert_name)+":"+certs.get(pos).qualiName);
		textView.setTag(certs.get(pos).qualiName);

		textView = (TextView) view.findViewById(R.id.tv_cert_no);
		textView.setText(owner.getResources().getString(R.string.string_cert_no) + ":" + certs.get(pos).qualiNo);
		textView.setTag(certs.get(pos).qualiNo);

		textView = (TextView) view.findViewById(R.id.tv_cert_expire);
		String expireDate = certs.get(pos).expireDate;
		// Only the text before the first "T" is kept, e.g. "abcTdef" shows "abc". An empty value,
		// or one without "T", is replaced by the fixed label 长期有效 (long-term valid), which is also
		// what the tag gets.
		if (!TextUtils.isEmpty(expireDate) && expireDate.indexOf("T") != -1) {
			expireDate = expireDate.substring(0, expireDate.indexOf("T"));
		} else {
			expireDate = "长期有效";
		}
		textView.setText(owner.getResources().getString(R.string.string_cert_expire)+":"+expireDate);
		textView.setTag(expireDate);

		ImageView imageView = (ImageView) view.findViewById(R.id.img_cert_state);
		// The icon is hidden only when the tip equals 正常, ignoring case. A null tip or any other
		// tip shows the expiry icon.
		if ("正常".equalsIgnoreCase(certs.get(pos).expireDateTip)) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setImageResource(R.drawable.ic_expire);
			imageView.setVisibility(View.VISIBLE);
		}

		textView = (TextView) view.findViewById(R.id.tv_certid);
		textView.setText(certs.get(pos).certId);

		return view;
	}

}
