/*
 * Caches the label of one inflated child row so SellerExpandAdapter can reuse the row view.
 */
package com.sist.ProductQRCode;

import android.widget.TextView;

final class ChildViewHolder2
{
	TextView label;
	final SellerExpandAdapter owner;

	private ChildViewHolder2(SellerExpandAdapter owner)
	{
		this.owner = owner;
	}

	ChildViewHolder2(SellerExpandAdapter owner, byte ignored)
	{
		this(owner);
	}
}
