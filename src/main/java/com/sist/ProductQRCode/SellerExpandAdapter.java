/*
 * Builds a two-level list of enterprises. Each entry whose parent main id is empty becomes a
 * group, and each other entry is placed under the group whose main id equals its parent main id.
 * setData rebuilds the groups and the child map keyed by position, and writes a summary count into
 * the fragment's totalText. The row and count methods then read both structures. Header arrows are
 * recorded per position in imageViews, so updateIndicator can switch them when called from
 * GroupClickListener or from getGroupView.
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

public final class SellerExpandAdapter extends BaseExpandableListAdapter {
	/**
	 * Keyed by group position. Each list starts with the group's own entry at index 0, followed by
	 * its children.
	 */
	private Map<Integer, List<com.sist.ProductQRCode.DataModel.EnterpriseInfo2>> childrenByGroup;
	private LayoutInflater inflater;
	private ExpandableListView.OnGroupExpandListener groupExpandListener;
	/**
	 * Holds the arrow image for each group position, filled as headers are bound. Each setData
	 * call replaces it with an empty map.
	 */
	private SparseArray<ImageView> imageViews;
	final SellerListFragment owner;
	private List<com.sist.ProductQRCode.DataModel.EnterpriseInfo2> groups;

	public SellerExpandAdapter(SellerListFragment owner,
			Context context) {
		this.owner = owner;

		inflater = LayoutInflater.from(context);
		groups = new ArrayList<com.sist.ProductQRCode.DataModel.EnterpriseInfo2>();
		childrenByGroup = new HashMap<Integer, List<com.sist.ProductQRCode.DataModel.EnterpriseInfo2>>();
	}

	/**
	 * Sets the up or down arrow on the ImageView that getGroupView recorded for this position.
	 */
	public final void updateIndicator(int groupPosition, boolean expanded) {
		if (expanded) {
			this.imageViews.get(groupPosition).setImageResource(R.drawable.service_arrow_up);
		} else {
			this.imageViews.get(groupPosition).setImageResource(R.drawable.service_arrow_down);
		}
	}


	public final void setData(List<com.sist.ProductQRCode.DataModel.EnterpriseInfo2> list) {
		this.groups.clear();
		this.childrenByGroup.clear();
		for (EnterpriseInfo2 infoList : list) {
			// An entry counts as a group when its parent main id is empty or is the literal text
			// "null".
			if ((TextUtils.isEmpty(infoList.parentMainId)) || ("null".equals(infoList.parentMainId))) {
				this.groups.add(infoList);
			}
		}
		for (int i = 0; i < this.groups.size(); i++) {
			this.childrenByGroup.put(i, new ArrayList<com.sist.ProductQRCode.DataModel.EnterpriseInfo2>());
			// Adding the group itself first makes it child 0, so getChildrenCount is at least 1
			// for every group.
			this.childrenByGroup.get(i).add(this.groups.get(i));
		}
		for (EnterpriseInfo2 info:list) {
			// Example: A has no parent, and B and C both name A's main id as their parent; then
			// group 0 holds [A, B, C]. An entry whose parent matches no group is placed under no
			// group.
			if ((!TextUtils.isEmpty(info.parentMainId)) && (!"null".equals(info.parentMainId))) {
				// Every group with a matching main id receives the entry, so two groups that share
				// a main id both list it.
				for (int j = 0; j < this.groups.size(); j++) {
					if ((this.groups.get(j)).mainId.equals(info.parentMainId)) {
						this.childrenByGroup.get(j).add(info);
					}
				}	
			}
		}
		// The second count is every entry not chosen as a group, including entries whose parent
		// matched no group.
		String str = "共有 " + this.groups.size() + " 家总店，" + (list.size() - this.groups.size()) + "家门店";
		this.owner.totalText.setText(str);
		this.owner.totalText.setVisibility(View.VISIBLE);
		this.imageViews = new SparseArray<ImageView>();
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		return ((List) this.childrenByGroup.get(Integer.valueOf(groupPosition))).get(childPosition);
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHolder2 holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.entlist_expand_child, parent, false);
			holder = new ChildViewHolder2(this, (byte) 0);
			holder.label = ((TextView) convertView.findViewById(R.id.label_expand_child));
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder2) convertView.getTag();
		}
		holder.label.setText(((EnterpriseInfo2) ((List) this.childrenByGroup.get(Integer.valueOf(groupPosition))).get(childPosition)).entName);
		// The label's tag carries the entry's main id, while its text shows the name.
		holder.label.setTag(((EnterpriseInfo2) ((List) this.childrenByGroup.get(Integer.valueOf(groupPosition))).get(childPosition)).mainId);
		return convertView;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		return ((List) this.childrenByGroup.get(Integer.valueOf(groupPosition))).size();
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return this.groups.get(groupPosition);
	}

	@Override
	public final int getGroupCount() {
		return this.groups.size();
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder2 holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.entlist_expand_group, parent, false);
			holder = new GroupViewHolder2(this, (byte) 0);
			holder.label = ((TextView) convertView.findViewById(R.id.label_group_indicator));
			holder.indicator = ((ImageView) convertView.findViewById(R.id.iv_indicator));
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder2) convertView.getTag();
		}
		holder.label.setText(((EnterpriseInfo2) this.groups.get(groupPosition)).entName);
		// Records this header's arrow under its position so updateIndicator can reach it; a
		// recycled header is recorded again under the position it now shows.
		this.imageViews.put(groupPosition, holder.indicator);
		// isExpanded comes from the list, so each bind brings the arrow in line with the group's
		// real state.
		updateIndicator(groupPosition, isExpanded);
		return convertView;
	}

	@Override
	public final boolean hasStableIds() {
		// Ids are plain positions that change whenever setData replaces the data, so they are
		// reported as unstable.
		return false;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public final void onGroupCollapsed(int groupPosition) {
		// debug message, not logged
		new StringBuilder("onGroupCollapsed() called with: groupPosition = [").append(groupPosition).append("]");
	}

	@Override
	public final void onGroupExpanded(int groupPosition) {
		// debug message, not logged
		new StringBuilder("onGroupExpanded() called with: groupPosition = [").append(groupPosition).append("]");
		// The expansion is forwarded only when a listener has been set.
		if (this.groupExpandListener != null) {
			this.groupExpandListener.onGroupExpand(groupPosition);
			return;
		}
	}
}
