/*
 * Caches the label and arrow image of one inflated group header so SellerExpandAdapter can reuse
 * the view.
 */
package com.sist.ProductQRCode;

import android.widget.ImageView;
import android.widget.TextView;

final class GroupViewHolder2
{
	public ImageView indicator;
	TextView label;
	final SellerExpandAdapter owner;

	private GroupViewHolder2(SellerExpandAdapter owner)
	{
		this.owner = owner;
	}

	GroupViewHolder2(SellerExpandAdapter owner, byte ignored)
	{
		this(owner);
	}
}
