/*
 * Fills a grid with one cell per Types entry. Each cell shows the type's name and an icon loaded
 * asynchronously through the shared ImageLoader from an address built from the type id.
 */
package com.pritaria.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritaria.buy.Constant;
import com.pritaria.buy.R;
import com.pritaria.buy.dao.domain.Types;

import java.util.List;

/**
 * 逛街页的一级类目宫格：图标 + 名称
 */
public class GridViewGojiangyouAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private List<Types> types;

	public GridViewGojiangyouAdapter(Context context, List<Types> types) {
		this.inflater = LayoutInflater.from(context);
		this.types = types;
	}

	@Override
	public int getCount() {
		// A null list yields an empty grid rather than an error.
		return types == null ? 0 : types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gridview_gojiangyou, parent, false);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.item_gridview_gojiangyou_iv);
		TextView tv = (TextView) convertView.findViewById(R.id.item_gridview_gojiangyou_tv);
		Types type = types.get(position);
		// The int id becomes a String by concatenating "" before Constant.getOneTypeUrl builds the
		// address. displayImage on a recycled ImageView replaces whatever that view showed before.
		imageLoader.displayImage(Constant.getOneTypeUrl(type.getId() + ""), iv, Constant.options);
		tv.setText(type.getName());
		return convertView;
	}
}
