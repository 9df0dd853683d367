/*
 * BaseAdapter that shows one row per Goods entry with its image, name and price, using the same
 * row layout as the group rows of ExpandableListViewGoodsListAdapter. The list can be replaced
 * through setGoodsList, and the caller must then call notifyDataSetChanged, because the setter
 * does not.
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
import com.pritaria.buy.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ListViewGoodsListAdapter extends BaseAdapter {
	
 protected Context context;
 private LayoutInflater inflater;
 private List<Goods> goodsList;
 protected ImageLoader imageLoader;
 private String mark;//货币单位
 
	private class ViewHolder{
		 ImageView iv ;
		 TextView tv1,tv2;
	 }
	public List<Goods> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<Goods> goodsList) {
		this.goodsList = goodsList;
	}

	public ListViewGoodsListAdapter(Context context,List<Goods> goodsList){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.goodsList = goodsList;
		this.imageLoader = ImageLoader.getInstance();
		this.mark = StringUtils.getMoneyF(context);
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
		 ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_type_lv, null);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.item_type_lv_iv);
			viewHolder.tv1 = (TextView) convertView.findViewById(R.id.item_type_lv_tv1);
			viewHolder.tv2 = (TextView) convertView.findViewById(R.id.item_type_lv_tv2);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The id is turned into a string for the URL; for example, id 42 becomes "42".
		int id = goodsList.get(position).getId();
		String url = Constant.getProductUrl(id+"", 1);
		// Unlike the expandable adapter, this image load passes Constant.options as the display
		// options.
		imageLoader.displayImage(url,viewHolder.iv,Constant.options);
		viewHolder.tv1.setText(goodsList.get(position).getName());
		float price = goodsList.get(position).getPrice();
		// The price line is hidden for a price of 0 or less. Setting VISIBLE explicitly matters
		// because a recycled row may have been hidden for an earlier goods entry.
		if(price > 0){
			viewHolder.tv2.setVisibility(View.VISIBLE);
			viewHolder.tv2.setText(mark+price);
		}else{
			viewHolder.tv2.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}

}
