/*
 * Caches a child row's label so recycled rows skip findViewById.
 */
package com.sist.ProductQRCode;

import android.widget.TextView;

final class  ChildViewHolder3 {


	TextView label;
	final ExpandableSellerAdapter owner;


	ChildViewHolder3(ExpandableSellerAdapter owner)
	{
		this.owner= owner;
	}
}
