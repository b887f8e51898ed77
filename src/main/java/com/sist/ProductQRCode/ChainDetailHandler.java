/*
 * Handles the reply to a brand-relation request on the main thread. Message 2001 carries a JSON
 * string, which is parsed into a BrandRelation and merged into the chain list of the
 * ProductChainDetailActivity adapter. The handler finds the node named as the seller, rewrites it
 * and the node after it as the seller and buyer pair, fills the seller's authorization fields, and
 * then refreshes the list.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sist.ProductQRCode.DataModel.BrandRelation;
import com.sist.ProductQRCode.DataModel.BrandRelationParser;
import com.sist.ProductQRCode.util.AppUtils;

/**
 * 消息Handler
 */
final class ChainDetailHandler extends Handler
{

	final ProductChainDetailActivity activity;

	ChainDetailHandler(ProductChainDetailActivity productChainDetailActivity)
	{
		super();
		activity = productChainDetailActivity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		// Only message 2001 is handled; all other messages are ignored.
		if (msg.what == 2001)
		{
			String jsonStr = (String) msg.obj;
			if (TextUtils.isEmpty(jsonStr))
			{
				// An empty reply shows a network error and leaves the list unchanged.
				AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
				return;
			}
			activity.progressBar.setVisibility(View.GONE);
			BrandRelation relation = BrandRelationParser.parseBrandRelation(jsonStr);
			if (relation == null)
				return;

			int brandType = msg.arg1;
			int relationFlag = msg.arg2;

			ChainNode node1 = null;
			ChainNode node2 = null;
			ChainNode currentNode;

			// Stopping one node before the end guarantees that a following node exists for the
			// buyer; the first case-insensitive name match wins.
			for (int i = 0; i < activity.adapter.items.size() - 1; i++)
			{
				currentNode = activity.adapter.items.get(i);
				if (TextUtils.isEmpty(relation.sellerEntName))
					continue;

				if (currentNode.content.equalsIgnoreCase(relation.sellerEntName))
				{
					node1 = activity.adapter.items.get(i);
					node2 = activity.adapter.items.get(i + 1);
					break;
				}
			}

			if (node1 != null && node2 != null)
			{
				node2.content = relation.buyerEntName;
				node2.entId = relation.buyerId;
				// A blank id and the literal text "null" both become null, which
				// ChainItemClickListener treats as having no main id.
				if (TextUtils.isEmpty(relation.buyerEntMainId) || "null".equalsIgnoreCase(relation.buyerEntMainId))
					node2.mainId = null;
				else
					node2.mainId = relation.buyerEntMainId;

				node1.content = relation.sellerEntName;
				node1.entId = relation.sellerId;
				if (TextUtils.isEmpty(relation.sellerEntMainId) || "null".equalsIgnoreCase(relation.sellerEntMainId))
					node1.mainId = null;
				else
					node1.mainId = relation.sellerEntMainId;

				node1.hasAuthor = true;
				// Unknown relation types fall through to the same label as type 0.
				switch (relation.relationType)
				{
				default:
				case 0:
					node1.authorType = "代理销售";
					break;
				case 1:
					node1.authorType = "委托加工";
					break;
				case 2:
					node1.authorType = "同一集团";
					break;
				}
				node1.brand = relation.brandInfo;
				node1.objectId = relation.relation;
				node1.authorState = relation.state;

				String startDate = relation.startTime;
				// Only the part before 'T' is kept, which drops the time of day.
				if (!TextUtils.isEmpty(startDate) && startDate.indexOf("T") != -1)
					startDate = startDate.substring(0, startDate.indexOf("T"));

				// When there is no end date containing 'T', the range ends in this fixed
				// open-ended label instead.
				String strFlag = "长期有效";
				String expireDate = relation.endTime;
				if (!TextUtils.isEmpty(expireDate) && expireDate.indexOf("T") != -1)
				{
					strFlag = expireDate.substring(0, expireDate.indexOf("T"));
					// A past end date overrides the server state with 7, which the adapter shows
					// as expired.
					if (AppUtils.parseDate(strFlag).getTime() < System.currentTimeMillis())
						node1.authorState = 7;
				}
				node1.authorDate = startDate + "至" + strFlag;
			}
			// This refresh runs even when no seller matched.
			activity.adapter.notifyDataSetChanged();
		}
	}
}
