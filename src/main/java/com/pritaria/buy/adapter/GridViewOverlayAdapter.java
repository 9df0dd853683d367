/*
 * Fills the grid inside a map info window with the shops at one spot. Each cell shows the shop
 * name and an icon fetched through the shared ImageLoader.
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
import com.pritaria.buy.bean.Shop;

import java.util.List;

/**
 * 地图信息窗中同一位置的多个商户：品牌图标 + 商户名
 */
public class GridViewOverlayAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private List<Shop> shops;

	public GridViewOverlayAdapter(Context context, List<Shop> shops) {
		this.inflater = LayoutInflater.from(context);
		this.shops = shops;
	}

	@Override
	public int getCount() {
		return shops == null ? 0 : shops.size();
	}

	@Override
	public Object getItem(int position) {
		return shops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cell is inflated only when no recycled one is offered, and both views are refilled on
		// every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gridview_overlay, parent, false);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.item_gridview_overlay_iv);
		TextView tv = (TextView) convertView.findViewById(R.id.item_gridview_overlay_tv);
		Shop shop = shops.get(position);
		// The icon address comes from the shop's father (brand) id, not its own id, so shops of
		// one brand share the same image.
		imageLoader.displayImage(Constant.getlbsShopUrl(shop.getFather()), iv, Constant.options);
		tv.setText(shop.getShopName());
		return convertView;
	}
}
