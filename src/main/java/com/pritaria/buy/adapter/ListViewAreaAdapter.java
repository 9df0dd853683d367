/*
 * Backs a single-choice area list whose first row means no restriction; every other row maps to
 * the area one index earlier.
 */
package com.pritaria.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pritaria.buy.R;
import com.pritaria.buy.dao.domain.Area;

import java.util.List;

/**
 * 区域列表的adapter  第一项为“不限”，区域在 position-1
 */
public class ListViewAreaAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Area> areas;

	public ListViewAreaAdapter(Context context, List<Area> areas) {
		this.inflater = LayoutInflater.from(context);
		this.areas = areas;
	}

	/**
	 * Only swaps the reference; the owner must call notifyDataSetChanged for the list to redraw.
	 */
	public void setAreas(List<Area> areas) {
		this.areas = areas;
	}

	@Override
	public int getCount() {
		return (areas == null ? 0 : areas.size()) + 1; // 多出的一项为“不限”
	}

	@Override
	public Object getItem(int position) {
		// Returns null for row 0, so callers must read null as the unrestricted choice. For
		// example, with three areas, position 2 returns areas.get(1).
		return position == 0 ? null : areas.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call with its checkbox hidden, so convertView is never
		// reused.
		View v = inflater.inflate(R.layout.item_typelist_pop1_lv, null);
		TextView tv = (TextView) v.findViewById(R.id.typelist_pop1_lv_tv);
		CheckBox cb = (CheckBox) v.findViewById(R.id.typelist_pop1_lv_checkbox);
		cb.setVisibility(View.GONE);
		tv.setText(position == 0 ? "不限" : areas.get(position - 1).getName());
		return v;
	}
}
