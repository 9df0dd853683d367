/*
 * Feeds an ExpandableListView from two parallel lists: group rows show names from groups, and
 * child rows show names from the list at the same index in childs. The counts tolerate null or
 * short child lists. The get methods assume the positions the counts allowed. Ids are plain
 * positions and are declared unstable.
 */
package com.pritaria.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.pritaria.buy.R;
import com.pritaria.buy.dao.domain.Types;

import java.util.List;

/**
 * 类目菜单：群组为二级类目，子项为其下的三级类目（childs.get(i) 对应 groups.get(i)）
 */
public class ExpandableListViewTypeListAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private List<Types> groups;
	private List<List<Types>> childs;

	public ExpandableListViewTypeListAdapter(Context context, List<Types> groups,
			List<List<Types>> childs) {
		this.inflater = LayoutInflater.from(context);
		this.groups = groups;
		this.childs = childs;
	}

	@Override
	public int getGroupCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 instead of failing when childs is null, shorter than groups, or holds null for
		// this group, so such a group expands to nothing.
		if (childs == null || groupPosition >= childs.size() || childs.get(groupPosition) == null)
			return 0;
		return childs.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childs.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, since every group has a child 0; this is acceptable
		// because hasStableIds reports false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Recycled rows are reused, and the text is set on every call so a reused row never keeps
		// a previous name.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_expandable_type_group, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.item_expandable_type_group_tv);
		tv.setText(groups.get(groupPosition).getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_expandable_type_child, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.item_expandable_type_child_tv);
		tv.setText(childs.get(groupPosition).get(childPosition).getName());
		return convertView;
	}

	// 子项可点击，TypeListActivity.onChildClick 才会被调用
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
