/*
 * Holds one title and content pair that InfoListAdapter shows as a row.
 */
package com.sist.ProductQRCode;

/**
 * Adapter中列表每个item的数据结构.
 */
public final class InfoItem {
	final EntDetailFragment owner;
	public InfoItem(EntDetailFragment ownerfragment) {
		this.owner = ownerfragment;
	}

	public String title;
	public String content;
}
