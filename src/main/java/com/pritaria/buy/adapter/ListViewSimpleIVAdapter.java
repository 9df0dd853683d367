/*
 * Adapts a list of SimpleIvItem entries to rows built from a layout the caller supplies, showing
 * each entry's drawable resource and title. getView inflates that layout only when there is no row
 * to recycle. The ViewHolder caches the two child views and attaches itself as the row's tag, so
 * recycled rows skip the view lookups.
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
 * listview的图标和标题数据的适配器
 * 
 */
public class ListViewSimpleIVAdapter extends BaseAdapter {
	private List<SimpleIvItem> items;
	private LayoutInflater inflater;
	protected Context context;
	protected ImageLoader imageLoader;
	/**
	 * Must name a layout holding views with ids simpleiv_iv and simpleiv_tv; otherwise the
	 * holder's fields stay null and binding throws.
	 */
	int layoutRes = 0; // 传入的布局的id

	public ListViewSimpleIVAdapter(Context context, List<SimpleIvItem> items,
			int layoutRes) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.layoutRes = layoutRes;
		imageLoader = ImageLoader.getInstance();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(layoutRes, null);
			viewHolder = new ViewHolder(convertView);
		}
		// Reading the tag works on both paths: a fresh row got its tag in the ViewHolder
		// constructor, and a recycled row still carries it.
		viewHolder = (ViewHolder) convertView.getTag();
		SimpleIvItem simpleIvItem = items.get(position);
		viewHolder.iv.setImageResource(simpleIvItem.getResInt());
		viewHolder.tv1.setText(simpleIvItem.getTitleString());
		return convertView;
	}

	
	/**
	 * 复用列表子项中的实例
	 * 
	 */
	class ViewHolder {
		ImageView iv;
		TextView tv1;

		public ViewHolder(View view) {
			iv = (ImageView) view.findViewById(R.id.simpleiv_iv);
			tv1 = (TextView) view.findViewById(R.id.simpleiv_tv);
			view.setTag(this);
		}
	}

}
