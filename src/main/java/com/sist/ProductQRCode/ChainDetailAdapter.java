/*
 * List adapter for a product's chain of enterprises: each ChainNode in items becomes one
 * expand_child row showing its role label, its name and, when present, its authorization details.
 * ChainDetailHandler edits nodes in items in place and calls notifyDataSetChanged, and getView
 * redraws rows from the fields it left. Rows also carry tags that ChainItemClickListener and
 * CertImageClickListener2 read back when tapped, so the tag keys set here and read there must stay
 * in step.
 */
package com.sist.ProductQRCode;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 链条明细适配器类
 */
public final class ChainDetailAdapter extends BaseAdapter
{

	/**
	 * Owning screen; it supplies drawables, user type and role, and the entity whose name decides
	 * the divider for other node types, and it starts activities for the click listeners.
	 */
	final ProductChainDetailActivity activity;
	private Context context;
	/**
	 * Chain nodes in display order; package-visible so ChainDetailHandler can find a seller node
	 * and rewrite it and the node after it in place.
	 */
	List<ChainNode> items;
	private LayoutInflater inflater;

	public ChainDetailAdapter(ProductChainDetailActivity productChainDetailActivity, Context context)
	{
		activity = productChainDetailActivity;
		this.context = context;
		items = new ArrayList<ChainNode>();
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
		{
			// Rows are recycled, so every view below is reset for each position, not only when the
			// row is first inflated.
			convertView = inflater.inflate(R.layout.expand_child, null);
		}

		ChainNode node = items.get(position);
		TextView tvType = (TextView) convertView.findViewById(R.id.tv_type);

		ImageView ivDiv = (ImageView) convertView.findViewById(R.id.imagerview_div);
		// The divider starts visible each time because a recycled row may have had it hidden.
		ivDiv.setVisibility(View.VISIBLE);
		// Type 0 gets the blue label; type 1 gets the green one and no divider; any other type
		// gets the orange one and keeps the divider only when the screen entity's name contains
		// '$'.
		switch (node.type)
		{
		case 0:
			tvType.setText(R.string.string_chan);
			tvType.setBackground(activity.getDrawable(R.drawable.shap_corner_blue));
			break;
		case 1:
			tvType.setText(R.string.string_shang);
			tvType.setBackground(activity.getDrawable(R.drawable.shap_corner_green));
			ivDiv.setVisibility(View.GONE);
			break;
		default:
			tvType.setText(R.string.string_dai);
			tvType.setBackground(activity.getDrawable(R.drawable.shap_corner_oranger));
			if (!activity.entity.entName.contains("$"))
				ivDiv.setVisibility(View.GONE);
			break;
		}

		TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);
		tvContent.setText(node.content);
		Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_view_cert);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

		// The cert icon and tap action appear only for userType 3, or for userType 2 with entRole
		// 0 through 4; for example, userType 2 with entRole 5 gets plain text.
		if (activity.userType == 3 || (activity.userType == 2 && activity.entRole >= 0 && activity.entRole <= 4))
		{
			ImageSpan imgSpan = new ImageSpan(drawable, 0);
			// A placeholder '*' is appended and covered by the icon span, so the icon shows after
			// the name: 'ABC' becomes 'ABC*' with the span on index 3 to 4.
			String strContent = node.content + "*";
			SpannableString spString = new SpannableString(strContent);
			spString.setSpan(imgSpan, strContent.length() - 1, strContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvContent.setText(spString);
			tvContent.setClickable(true);
			// These keyed tags are what ChainItemClickListener reads to pick its destination
			// screen.
			tvContent.setTag(R.id.chain_strMainID, node.mainId);
			tvContent.setTag(R.id.chain_strEntID, node.entId);
			tvContent.setTag(R.id.chain_strContent, node.content);
			tvContent.setTag(R.id.chain_type, node.type);
			tvContent.setOnClickListener(new ChainItemClickListener(this));
		} else
		{
			tvContent.setCompoundDrawables(null, null, null, null);
		}

		LinearLayout layAuthor = (LinearLayout) convertView.findViewById(R.id.layout_author);
		TextView tvAuthType = (TextView) convertView.findViewById(R.id.tv_author_type);
		tvAuthType.setText(node.authorType);

		TextView tvAuthorBrand = (TextView) convertView.findViewById(R.id.tv_author_brand);
		tvAuthorBrand.setText(node.brand);

		TextView tvAuthorDate = (TextView) convertView.findViewById(R.id.tv_author_date);
		tvAuthorDate.setText(node.authorDate);

		TextView tvAuthorState = (TextView) convertView.findViewById(R.id.tv_author_state);
		int greenColor = activity.context.getResources().getColor(R.color.color_text_green_dark);
		int redColor = activity.context.getResources().getColor(R.color.color_text_red_dark);

		// States 0 and 5 show green, 4 and 6 show red under one label, 7 shows red as expired
		// (ChainDetailHandler sets 7 when the end date has passed), and any other value shows a
		// dark-gray placeholder.
		switch (node.authorState)
		{
		case 0:
			tvAuthorState.setText(R.string.string_author_state_wait);
			tvAuthorState.setTextColor(greenColor);
			break;
		case 5:
			tvAuthorState.setText(R.string.string_author_state_pass);
			tvAuthorState.setTextColor(greenColor);
			break;
		case 4:
		case 6:
			tvAuthorState.setText(R.string.string_author_state_fail);
			tvAuthorState.setTextColor(redColor);
			break;
		case 7:
			tvAuthorState.setText(R.string.string_author_state_expire);
			tvAuthorState.setTextColor(redColor);
			break;
		default:
			tvAuthorState.setText("___");
			tvAuthorState.setTextColor(Color.DKGRAY);
			break;
		}

		TextView tvViewAuthor = (TextView) convertView.findViewById(R.id.btn_view_author);
		// The relation id goes in the plain tag, where CertImageClickListener2 reads it.
		tvViewAuthor.setTag(node.objectId);
		// Nodes without an authorization hide both the button and the author block.
		if (!node.hasAuthor)
		{
			tvViewAuthor.setVisibility(View.GONE);
			layAuthor.setVisibility(View.GONE);
		} else
		{
			tvViewAuthor.setVisibility(View.VISIBLE);
			layAuthor.setVisibility(View.VISIBLE);
		}

		tvViewAuthor.setOnClickListener(new CertImageClickListener2(this));
		return convertView;
	}
}
