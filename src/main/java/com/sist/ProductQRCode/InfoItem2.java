package com.sist.ProductQRCode;

/**
 * Adapter中列表每个item的数据结构 (ProductDetailAdapter2): a headline with an optional second and
 * third section, and an arrow for rows that open something.
 */
public final class InfoItem2 {
	/**
	 * Each item keeps the activity that created it.
	 */
	final ProductDetailInfoActivity owner;
	public InfoItem2(ProductDetailInfoActivity owneractivity) {
		this.owner = owneractivity;
	}

	public String label;
	public String value;
	public boolean hasSecond;
	public String secondLabel;
	public String secondValue;
	/** The record id of the second section (tv_sub_id), read back by the row's click listener. */
	public String itemId;
	public boolean hasThird;
	public String thirdLabel;
	public String thirdValue;
	/** The row opens something: its arrow shows. */
	public boolean clickable;
}
