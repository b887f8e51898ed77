/*
 * List adapter that shows each EnterpriseInfo in items as one numbered chain row in the
 * cert_list_item layout, with its enterprise names as the row text.
 */
package com.sist.ProductQRCode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo;
import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 追溯链条适配器类
 */
public final class ProductChainAdapter extends BaseAdapter
{

	final ProductChainActivity activity;
	private Context context;
	List<EnterpriseInfo> items;
	private LayoutInflater inflater;

	public ProductChainAdapter(ProductChainActivity productChainActivity, Context context)
	{
		activity = productChainActivity;
		this.context = context;
		items = new ArrayList<EnterpriseInfo>();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount()
	{
		return items.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = inflater.inflate(R.layout.cert_list_item, null);

		EnterpriseInfo product = items.get(position);

		Button btnIndex = (Button) convertView.findViewById(R.id.btn_index);
		// Rows are numbered from 1, so position 0 shows 1 both on the button and in the title.
		btnIndex.setText(String.valueOf(position + 1));

		TextView tvCertName = (TextView) convertView.findViewById(R.id.tv_cert_name);
		String strChain = activity.getResources().getString(R.string.string_chain);
		tvCertName.setText(strChain + "(" + String.valueOf(position + 1) + ")");

		TextView tvCertNo = (TextView) convertView.findViewById(R.id.tv_cert_no);
		// '$' marks are removed and '|' separators become arrows: '$A|B' shows 'A => B'.
		String entName = product.entName.replace("$", "").replace("|", " => ");
		tvCertNo.setText(entName);

		TextView tvExpire = (TextView) convertView.findViewById(R.id.tv_cert_expire);
		// The shared layout's expiry field is hidden for chain rows.
		tvExpire.setVisibility(View.GONE);

		TextView tvCertId = (TextView) convertView.findViewById(R.id.tv_certid);
		// The whole item is kept as a tag so it can be read back from the view.
		tvCertId.setTag(product);

		return convertView;
	}

}
