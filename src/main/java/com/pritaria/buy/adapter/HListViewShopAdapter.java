/*
 * BaseAdapter for a horizontal strip that shows the shops of one goods entry, taken from a shared
 * map of group position to shop list. goodsPosition selects which list is shown. The owner changes
 * it with setGoodsPosition and then calls notifyDataSetChanged, which lets one adapter serve
 * different groups as rows are recycled.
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
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.utils.FormatUtil;
import com.pritaria.buy.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * HorizontalListView 的adapter
 * 
 */
public class HListViewShopAdapter extends BaseAdapter {
    private String mark;//货币单位
    private LayoutInflater inflater;
	protected ImageLoader imageLoader;
	private HashMap<Integer,List<Shop>> shopsMap;
	private int goodsPosition = 0;//hlv 绑定到 Expandablelistview 的某个群组  每个群组对应一个商品  后续只需要更新这个位置
	
	public HashMap<Integer, List<Shop>> getShopsMap() {
		return shopsMap;
	}

	public void setShopsMap(HashMap<Integer, List<Shop>> shopsMap) {
		this.shopsMap = shopsMap;
	}
	/**
	 * 
	 * @param context
	 * @param shopsMap  存放递交过来的 HashMap<position,List<Shop>>
	 */
	public HListViewShopAdapter(Context context, HashMap<Integer,List<Shop>> shopsMap) {
		mark = StringUtils.getMoneyF(context);
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        this.shopsMap = shopsMap;
	}

	public void setGoodsPosition(int goodsPosition) {
		this.goodsPosition = goodsPosition;
	}

	@Override
	public int getCount() {
		// Returns 0 when the map is null or has no entry for goodsPosition, so an unknown group
		// gives an empty strip and getView is never asked for a row.
		return shopsMap!=null? (shopsMap.get(goodsPosition) !=null? shopsMap.get(goodsPosition).size():0):0;
	}

	@Override
	public Object getItem(int position) {
		return shopsMap.get(goodsPosition).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_typelist_shop_hlv,
					null);
			viewHolder = new ViewHolder(convertView);
			android.view.ViewGroup.LayoutParams params = viewHolder.iv
					.getLayoutParams();//hlv的子项image 的高度
			// The shop image is made square and 10 pixels smaller than the parent's height. The
			// size is set only when the row is first inflated, so a recycled view keeps the size
			// set at that point.
			params.width = parent.getHeight() - 10;
			params.height = parent.getHeight() - 10;
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Shop shop = shopsMap.get(goodsPosition).get(position);
		String url = Constant.getShopUrl(shop.getFather());
		imageLoader.displayImage(url, viewHolder.iv);
		viewHolder.tv_name.setText(shop.getShopName());//商铺名称
		viewHolder.tv_price.setText(mark+shop.getPrice());
		// The distance is divided by 1000 before FormatUtil.doubleFormat formats it and "km" is
		// appended; for example, 2500 becomes 2.5 before formatting.
		viewHolder.tv_distance.setText(FormatUtil.doubleFormat(shop.getDistance()/1000f)+"km");
		return convertView;
	}

	class ViewHolder {
		ImageView iv;
		TextView tv_name, tv_price, tv_distance;

		public ViewHolder(View view) {
			iv = (ImageView) view.findViewById(R.id.typelist_channel_iv);
			tv_name = (TextView) view.findViewById(R.id.typelist_channel_name);
			tv_price = (TextView) view.findViewById(R.id.typelist_channel_price);
			tv_distance = (TextView) view.findViewById(R.id.typelist_channel_distance);
			// The tag is what getView casts back to ViewHolder when a row is reused.
			view.setTag(this);
		}
	}
}
