/*
 * Builds a two-level enterprise list for CollectsActivity from one flat list. setData makes each
 * item without a parent ID a group. Under each group it puts the group itself, followed by every
 * item whose parent ID matches the group's mainId. childrenMap is keyed by group index, so
 * positions, not IDs, tie groups to their children. Child rows are highlighted from the activity's
 * groupPosition and childPosition, and each group's arrow image follows its expanded state.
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

public final class EntExpandableAdapter extends BaseExpandableListAdapter {
    private ExpandableListView.OnGroupExpandListener groupExpandListener;

    private Context context;
    private LayoutInflater inflater;
    private List<EnterpriseInfo2> groups;
    private Map<Integer, List<EnterpriseInfo2>> childrenMap;
    final CollectsActivity activity; //外部类实例

    public EntExpandableAdapter(CollectsActivity parent, Context context) {
    	this.activity = parent;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.groups = new ArrayList<EnterpriseInfo2>();
        this.childrenMap = new HashMap<Integer, List<EnterpriseInfo2>>();
    }

    /**
     * Holds the indicator view last drawn for each group position. It is created by setData, so
     * setData must run before any group view is drawn.
     */
    private SparseArray<ImageView> arrowViews;

    /**
     * Precondition: getGroupView must already have drawn this position, or it has no entry in
     * arrowViews.
     */
    public void setArrowState(int groupPosition, boolean isExpanded) {
        if (isExpanded) {
            arrowViews.get(groupPosition).setImageResource(R.drawable.service_arrow_up);
        } else {

            arrowViews.get(groupPosition).setImageResource(R.drawable.service_arrow_down);
        }
    }

    public void setData(List<EnterpriseInfo2> list) {
    	this.groups.clear();
    	this.childrenMap.clear();
    	//父记录
        for (EnterpriseInfo2 favorite : list) {
        	// An empty parent ID or the text "null" marks a top-level item.
        	if (TextUtils.isEmpty(favorite.parentMainId) || "null".equals(favorite.parentMainId)) {
        		groups.add(favorite);
        	}
        }
        //初始化
        for (int i = 0; i < groups.size(); i++) {
            // The group leads its own child list. Child 0 of every group is the group's own entry,
            // so a group with no sub-items still has one child.
            childrenMap.put(i, new ArrayList<EnterpriseInfo2>());
            childrenMap.get(i).add(groups.get(i));
        }
        //比对组装            
        for (EnterpriseInfo2 favorite2 : list) {
        	if (TextUtils.isEmpty(favorite2.parentMainId) || "null".equals(favorite2.parentMainId)) {
        		continue;
        	}
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).mainId.equals(favorite2.parentMainId)) {
                    childrenMap.get(i).add(favorite2);
                }
            }
        }
        
        // Reset here because positions from the old data no longer match.
        arrowViews = new SparseArray<ImageView>();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childrenMap.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.entlist_expand_child, parent, false);
            holder = new ChildViewHolder();

            holder.label = (TextView) convertView.findViewById(R.id.label_expand_child);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        
        // Rows are recycled, so the background is set both ways. Only the child at the activity's
        // selected group and child positions is checked.
        if (activity.groupPosition == groupPosition && activity.childPosition  == childPosition) {
        	convertView.setBackgroundResource(R.drawable.round_checked);	
        } else {
            convertView.setBackgroundResource(0);
        }
        
        holder.label.setText(childrenMap.get(Integer.valueOf(groupPosition)).get(childPosition).entName);
        holder.label.setTag(childrenMap.get(Integer.valueOf(groupPosition)).get(childPosition).mainId);
        
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childrenMap.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
    	GroupViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.entlist_expand_group, parent, false);
            holder = new GroupViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.label_group_indicator);
            holder.indicator= (ImageView) convertView.findViewById(R.id.iv_indicator);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder)convertView.getTag();
        }
        holder.label.setText(groups.get(groupPosition).entName);
        // Recorded on every draw because a recycled view may now belong to a different position.
        arrowViews.put(groupPosition, holder.indicator);
        setArrowState(groupPosition, isExpanded);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // The IDs are positions, which change whenever setData rebuilds the groups.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        new StringBuilder("onGroupCollapsed() called with: groupPosition = [").append(groupPosition).append("]");
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        new StringBuilder("onGroupExpanded() called with: groupPosition = [").append(groupPosition).append("]");
        if (groupExpandListener != null) {
            groupExpandListener.onGroupExpand(groupPosition);
        }
    }
}
