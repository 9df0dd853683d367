/*
 * BaseAdapter for a list of Serve entries that shows a fixed "全部" row before them, so row p holds
 * serves[p - 1]. The checkbox in each row is hidden.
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
import com.pritaria.buy.bean.Serve;

import java.util.List;

/**
 * 服务列表的adapter  第一项为“全部”
 */
public class ListViewServerAdapter extends BaseAdapter {
	
 protected Context context;
 private LayoutInflater inflater;
 private List<Serve> serves;
 
	
	public List<Serve> getServes() {
		return serves;
	}

	public void setServes(List<Serve> serves) {
		this.serves = serves;
	}

	public ListViewServerAdapter(Context context,List<Serve> serves){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.serves = serves;
	}
	@Override
	public int getCount() {
		return serves.size()+1;   //多出的一项为“全部”
	}

	@Override
	public Object getItem(int position) {
		// Row 0 is "全部" and has no serve; row p is serves[p - 1], as in getView.
		return position == 0 ? null : serves.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated for every row and convertView is ignored, so nothing from a
		// previous row carries over.
		View v = inflater.inflate(R.layout.item_typelist_pop1_lv, null);
		TextView tv = (TextView) v.findViewById(R.id.typelist_pop1_lv_tv);
		CheckBox cb = (CheckBox) v.findViewById(R.id.typelist_pop1_lv_checkbox);
		cb.setVisibility(View.GONE);
		//第一项为“全部”
		if(position == 0){
			tv.setText("全部");
		}else{
			// For example, with serves [A, B], getCount is 3 and row 2 shows B.
			Serve s = serves.get(position-1);
			tv.setText(s.getServeName());
		}
		return v;
	}

}
