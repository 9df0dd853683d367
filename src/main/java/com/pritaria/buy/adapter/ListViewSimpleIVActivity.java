/*
 * BaseAdapter that shows SimpleIvItem entries as an icon from a drawable resource id plus a title,
 * using a row layout chosen by the caller. That layout must contain views with the ids simpleiv_iv
 * and simpleiv_tv, because the holder looks them up by those ids.
 */
package com.pritaria.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritaria.buy.R;
import com.pritaria.buy.bean.SimpleIvItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 头像_______文本条目的　adapter
 */
public class ListViewSimpleIVActivity extends BaseAdapter {
	
 protected Context context;
 private LayoutInflater inflater;
 private List<SimpleIvItem> items;
 protected ImageLoader imageLoader;
 int layoutRes;
	
	public ListViewSimpleIVActivity(Context context,List<SimpleIvItem> items,int layoutRes){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.layoutRes = layoutRes;
		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView =inflater.inflate(layoutRes, null);
			// The holder is not kept in a variable because its constructor stores itself as the
			// view's tag. The next line reads that tag back for new and recycled rows alike.
			new ViewHolder(convertView);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		SimpleIvItem item =items.get(position);
		viewHolder.iv.setImageResource(item.getResInt());
		viewHolder.tv1.setText(item.getTitleString());
	
		return convertView;
	}

	 class ViewHolder{
		 ImageView iv ;
		 TextView tv1;
		 public ViewHolder(View view){
			 iv = (ImageView) view.findViewById(R.id.simpleiv_iv);
			 tv1 = (TextView) view.findViewById(R.id.simpleiv_tv);
			 view.setTag(this);
		 }
	 }
}
