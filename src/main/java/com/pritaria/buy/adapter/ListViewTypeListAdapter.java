/*
 * Binds a list of Goods to rows of item_type_lv, each showing the product image fetched by id and
 * the product name. getView inflates the row and caches its three child views in a ViewHolder only
 * for a new row, storing the holder as the tag so recycled rows reuse it. Every call then rebinds
 * the image and name and hides the second text view.
 */
package com.pritaria.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritaria.buy.Constant;
import com.pritaria.buy.R;
import com.pritaria.buy.dao.domain.Goods;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ListViewTypeListAdapter extends BaseAdapter {
	private List<Goods> goodsList;
	private LayoutInflater inflater;
	protected Context context;
	protected ImageLoader imageLoader;

	public ListViewTypeListAdapter(Context context, List<Goods> goodsList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.goodsList = goodsList;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_type_lv, null);
			viewHolder.iv = (ImageView) convertView
					.findViewById(R.id.item_type_lv_iv);
			viewHolder.tv1 = (TextView) convertView
					.findViewById(R.id.item_type_lv_tv1);
			viewHolder.tv2 = (TextView) convertView
					.findViewById(R.id.item_type_lv_tv2);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 加载图片
		int id = goodsList.get(position).getId();
		// The goods id is turned into text, so id 42 becomes "42", and passed with 1 as the second
		// argument. The loader then fetches the image asynchronously into the recycled ImageView
		// using the shared display options.
		String url = Constant.getProductUrl(id+"", 1);
		imageLoader.displayImage(url, viewHolder.iv, Constant.options);
		//设置商品名称
		viewHolder.tv1.setText(goodsList.get(position).getName());
		//隐藏商品的报价
		viewHolder.tv2.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * 复用列表子项中的实例
	 * 
	 */
	private class ViewHolder {
		ImageView iv;
		TextView tv1, tv2;
	}
}
