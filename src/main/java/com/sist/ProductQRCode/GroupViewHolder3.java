/*
 * Caches a group row's title and arrow icon, which are reused through the row's tag.
 */
package com.sist.ProductQRCode;

import android.widget.ImageView;
import android.widget.TextView;

final class  GroupViewHolder3 {
    public ImageView arrowIcon;
    TextView titleView;
	final  ExpandableSellerAdapter owner;
	GroupViewHolder3(ExpandableSellerAdapter owner)
	{
		this.owner =  owner;
	}
}
