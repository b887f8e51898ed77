/*
 * Turns a flat seller list into a two-level list for an ExpandableListView. Entries with no parent
 * id become groups, and each group's children are the group entry itself followed by the entries
 * that name it as parent. groupPosition is the key into childrenByGroup. Group rows record their
 * arrow ImageView by position so that setGroupArrow can swap the icon later. setData must run
 * before the adapter is attached, because it creates arrowViews, which getGroupView writes into.
 */
package com.sist.ProductQRCode;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo2;
import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public   final  class ExpandableSellerAdapter extends BaseExpandableListAdapter {
	final SellerListFragment2 fragment;
	private LayoutInflater inflater;
	private List<EnterpriseInfo2> groups;
	private Map<Integer, List<EnterpriseInfo2>> childrenByGroup;


	// 收集每个Group的箭头图标
	private SparseArray<ImageView> arrowViews;
	private ExpandableListView.OnGroupExpandListener expandListener;

	public ExpandableSellerAdapter(SellerListFragment2 fragment,Context context) {
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(context);
		this.groups = new ArrayList<EnterpriseInfo2>();
		this.childrenByGroup = new HashMap<Integer, List<EnterpriseInfo2>>();
	}

	/**
	 * Looks up the arrow that getGroupView recorded for this position and shows an up arrow when
	 * expanded and a down arrow otherwise.
	 */
	public final void setGroupArrow(int groupPosition, boolean isExpanded) {
		ImageView iv;
		if (isExpanded) {
			// Group展开，更换图标为向上箭头
			iv = arrowViews.get(groupPosition);
			iv.setImageResource(R.drawable.service_arrow_up);
		} else {
			// Group收起，更换图标为向下箭头
			iv = arrowViews.get(groupPosition);
			iv.setImageResource(R.drawable.service_arrow_down);
		}
	}

	/**
	 * Example: entries A and B with no parent, C and D whose parentMainId is A's mainId, and E
	 * under B give groups [A, B], children 0 = [A, C, D] and 1 = [B, E], and the text reports 2
	 * head stores and 3 stores.
	 */
	public final void setData(List<EnterpriseInfo2> list) {
		this.groups.clear();
		this.childrenByGroup.clear();
		for (EnterpriseInfo2 ei : list) {
			// A parent id that is empty or the literal text "null" marks a head entry.
			if (TextUtils.isEmpty(ei.parentMainId) || "null".equals(ei.parentMainId)) {
				this.groups.add(ei);
			}
		}

		for (int i = 0; i < this.groups.size(); i++) {
			this.childrenByGroup.put(i, new ArrayList<EnterpriseInfo2>());

			// Each group lists itself as its first child, so every group has at least one child
			// that can be picked through the child click handler.
			this.childrenByGroup.get(i).add(this.groups.get(i));
		}

		for (EnterpriseInfo2 ei : list) {
			if (!TextUtils.isEmpty(ei.parentMainId) && !"null".equals(ei.parentMainId)) {
				// The inner loop does not stop at the first match, so an entry is added under
				// every group whose mainId equals its parent id.
				for (int i = 0; i < this.groups.size(); i++) {
					if (this.groups.get(i).mainId.equals(ei.parentMainId)) {

						this.childrenByGroup.get(i).add(ei);
					}
				}
			}
		}

		// The second count is the list size minus the group count, which covers every non-head
		// entry, including one whose parent matched no group.
		String str = "共有 " + groups.size() + " 家总店，" + (list.size() - groups.size()) + "家门店" ;
		fragment.totalText.setText(str);
		fragment.totalText.setVisibility(View.VISIBLE);

		// A fresh map drops the arrows recorded for the previous data, and getGroupView refills it
		// as rows are drawn.
		this.arrowViews = new SparseArray<ImageView>();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the EnterpriseInfo2 that ChildClickListener2 casts and sends back to the calling
		// activity.
		return this.childrenByGroup.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder3 childViewHolder3;
		// A recycled row already carries its holder in its tag, so the label is only looked up
		// when a new row is inflated.
		if (null == convertView) {
			convertView = this.inflater.inflate(
					R.layout.entlist_expand_child, parent, false);
			childViewHolder3 = new ChildViewHolder3(this);
			childViewHolder3.label = (TextView) convertView
					.findViewById(R.id.label_expand_child);
			convertView.setTag(childViewHolder3);
		} else {
			childViewHolder3 = (ChildViewHolder3) convertView.getTag();
		}

		childViewHolder3.label.setText(this.childrenByGroup.get(groupPosition)
				.get(childPosition).entName);
		// The label is tagged with the entry's mainId alongside the shown name.
		childViewHolder3.label.setTag(this.childrenByGroup.get(groupPosition)
				.get(childPosition).mainId);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.childrenByGroup.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		GroupViewHolder3 groupViewHolder;
		if (null == convertView) {
			convertView = this.inflater.inflate(
					R.layout.entlist_expand_group, parent, false);
			groupViewHolder = new GroupViewHolder3(this);
			// 标题
			groupViewHolder.titleView = (TextView) convertView
					.findViewById(R.id.label_group_indicator);
			// 箭头图标
			groupViewHolder.arrowIcon = (ImageView) convertView
					.findViewById(R.id.iv_indicator);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder3) convertView.getTag();
		}
		groupViewHolder.titleView.setText(this.groups.get(groupPosition).entName);
		//记住第groupPosition个GroupView中的显示箭头的iv，以便下次点击响应
		arrowViews.put(groupPosition, groupViewHolder.arrowIcon);

		// The arrow is reset from isExpanded on every draw, so a recycled row does not keep the
		// icon of the group it showed before.
		setGroupArrow(groupPosition, isExpanded);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which shift whenever setData rebuilds the lists.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
        String errMessage = "onGroupCollapsed() called with: groupPosition = [" + groupPosition + "]";
 	}

	@Override
	public void onGroupExpanded(int groupPosition) {
        String errMessage = "onGroupExpanded() called with: groupPosition = [" + groupPosition + "]";

		if(null != expandListener) {
			expandListener.onGroupExpand(groupPosition);
		}

	}
}
