/*
 * Backs a single-choice brand list whose row 0 stands for any brand, with brand i shown at row
 * i+1.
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
import com.pritaria.buy.dao.domain.Brand;

import java.util.List;

/**
 * 品牌列表的adapter  第一项为“不限”，品牌在 position-1
 */
public class ListViewBrandAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Brand> brands;

	public ListViewBrandAdapter(Context context, List<Brand> brands) {
		this.inflater = LayoutInflater.from(context);
		this.brands = brands;
	}

	/**
	 * Replaces the list reference only; callers need notifyDataSetChanged afterwards to refresh
	 * the rows.
	 */
	public void setBrands(List<Brand> brands) {
		this.brands = brands;
	}

	@Override
	public int getCount() {
		// An empty or null list still gives one row, the unrestricted entry.
		return (brands == null ? 0 : brands.size()) + 1; // 多出的一项为“不限”
	}

	@Override
	public Object getItem(int position) {
		// Row 0 returns null, and position 1 returns brands.get(0).
		return position == 0 ? null : brands.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row each time and hides the shared layout's checkbox; convertView is
		// ignored.
		View v = inflater.inflate(R.layout.item_typelist_pop1_lv, null);
		TextView tv = (TextView) v.findViewById(R.id.typelist_pop1_lv_tv);
		CheckBox cb = (CheckBox) v.findViewById(R.id.typelist_pop1_lv_checkbox);
		cb.setVisibility(View.GONE);
		tv.setText(position == 0 ? "不限" : brands.get(position - 1).getName());
		return v;
	}
}
