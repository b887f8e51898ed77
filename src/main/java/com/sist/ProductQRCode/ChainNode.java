package com.sist.ProductQRCode;

/**
 * 链条明细列表每个节点的数据结构 (ChainDetailAdapter). populateChain fills the node's place in the
 * chain; ChainDetailHandler fills the enterprise ids and the sale authorisation.
 */
public final class ChainNode {
	/**
	 * Each node keeps the activity that created it.
	 */
	final ProductChainDetailActivity owner;
	public ChainNode(ProductChainDetailActivity owneractivity) {
		this.owner = owneractivity;
	}

	/** 0 产 (producer), 1 商 (seller), 2 代 (agent). */
	public int type;
	public String label;
	/** The enterprise name shown on the row. */
	public String content;
	public boolean expanded;

	/**
	 * The enterprise's MainID. Until ChainDetailHandler fills it, it holds the node's entry of the
	 * chain's relation string (for the shops node the "$"-separated shop MainIDs).
	 */
	public String mainId;
	public String entId;

	public boolean hasAuthor;
	public String authorType;
	public String brand;
	/** Id of the authorisation whose image btn_view_author opens. */
	public String objectId;
	/** 0 wait, 5 pass, 4/6 fail, 7 expired. */
	public int authorState;
	public String authorDate;
}
