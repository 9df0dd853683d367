/*
 * Expandable list adapter in which each group is a Goods entry, and each group that has shops gets
 * a single child row holding a HorizontalListView of those shops. Shops are looked up in shopsMap
 * by group position, so the map keys must match indices in goodsList. getGroupView records a group
 * row height that getChildView then uses for the horizontal list. Tapping a shop opens
 * GoodsDetailActivity with the goods and the shop.
 */
package com.pritaria.buy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritaria.buy.Constant;
import com.pritaria.buy.R;
import com.pritaria.buy.activitys.GoodsDetailActivity;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.dao.domain.Goods;
import com.pritaria.buy.ui.HorizontalListView;
import com.pritaria.buy.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class ExpandableListViewGoodsListAdapter extends BaseExpandableListAdapter {
	
 private Context context;
 private LayoutInflater inflater;
 private List<Goods> goodsList;
 protected ImageLoader imageLoader;
 /**
  * Taken from a group row in getGroupView. It stays 0 until a row reports a nonzero height, and
  * after that it is never measured again.
  */
 private int height;//分组条目的高度
 private HashMap<Integer,List<Shop>>shopsMap;
 
	private class ViewHolder{
		 ImageView iv ;
		 TextView tv1,tv2;
	 }
	public HashMap<Integer, List<Shop>> getShopsMap() {
		return shopsMap;
	}
	public void setShopsMap(HashMap<Integer, List<Shop>> shopsMap) {
		this.shopsMap = shopsMap;
	}
	public List<Goods> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<Goods> goodsList) {
		this.goodsList = goodsList;
	}
	//在构造方法中传入shopsMap
	public ExpandableListViewGoodsListAdapter(Context context,List<Goods> goodsList,HashMap<Integer, List<Shop>> shopsMap){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.goodsList = goodsList;
		this.imageLoader = ImageLoader.getInstance();
		this.shopsMap = shopsMap;
	}
	
	@Override
	public int getGroupCount() {
		return goodsList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		 // Returns 1 rather than the shop count because all shops for the group go into one
		 // horizontal child row; a missing or empty list means no child.
		 List<Shop>l = shopsMap.get(groupPosition);
		if(l!=null && l.size()>0){
			return 1;
		}else{
			return 0;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return goodsList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return shopsMap.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition*childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		 ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_type_lv, parent,false);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.item_type_lv_iv);
			viewHolder.tv1 = (TextView) convertView.findViewById(R.id.item_type_lv_tv1);
			viewHolder.tv2 = (TextView) convertView.findViewById(R.id.item_type_lv_tv2);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		int id = goodsList.get(groupPosition).getId();
		String url = Constant.getProductUrl(id+"", 1);
		imageLoader.displayImage(url, viewHolder.iv);
		viewHolder.tv1.setText(goodsList.get(groupPosition).getName());
		float price = goodsList.get(groupPosition).getPrice();
		if(price > 0){
			viewHolder.tv2.setVisibility(View.VISIBLE);
			String mark = StringUtils.getMoneyF(context);
			viewHolder.tv2.setText(mark+ price);
		}else{
			viewHolder.tv2.setVisibility(View.GONE);
		}
		// A freshly inflated view that has not been laid out reports a height of 0, so the height
		// is captured only from a row that has already been laid out, such as a recycled one.
		if(height == 0){
			height = convertView.getHeight();
		}
		return convertView;
	}


	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildViewHold vh = null;
		//当convertView为空  新建版面  并且收集数据
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_type_list_shop_hlv, null);
			vh = new ChildViewHold(convertView);
			//对于 每个分组的HorizontalListView数据
			HListViewShopAdapter hlvAdapter = new HListViewShopAdapter(context, shopsMap);
			hlvAdapter.setGoodsPosition(groupPosition);
			vh.hlv.setAdapter(hlvAdapter);
			//对于hlv的高度
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
			vh.hlv.setLayoutParams(params);
		}else{//当convertView不为空  说明需要重用  那么只需要更新数据
			vh = (ChildViewHold) convertView.getTag();			
			// A recycled child row may have shown another group, so the strip is scrolled back to
			// the start and its adapter is switched to this group before the refresh.
			vh.hlv.scrollTo(0);
			HListViewShopAdapter hlvAdapter = (HListViewShopAdapter) vh.hlv.getAdapter();
			hlvAdapter.setGoodsPosition(groupPosition);
			hlvAdapter.notifyDataSetChanged();
		}
		// The listener is replaced on every bind so that the captured groupPosition matches the
		// group this row now shows.
		vh.hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//条目跳转至商品的详情   商品数据通过   group 能得到 position确定  子item通过 childPosition  通过这两个确定  goodsf和shop信息
				Intent intent = new Intent( context,  GoodsDetailActivity.class);
				// Here position is the index inside the horizontal list, so it selects this
				// group's shop at that index. The Goods object taken from goodsList is itself
				// given the shop's gId before both are sent as extras.
				Shop shop = shopsMap.get(groupPosition).get(position);
				Goods goods = goodsList.get(groupPosition);
				goods.setgId(shop.getgId());
				intent.putExtra("goods", goods);
				intent.putExtra("shop",shop);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
    
	 /** 
     * 刷新数据 
     */  
    public void notifyDataSetChanged(ExpandableListView mListView) {  
        // Collapses every expanded group first, so that no child rows built from the old data stay
        // open, and then runs the normal refresh.
        for (int i = 0; i < this.getGroupCount(); i++) {  
            if (mListView.isGroupExpanded(i)) {  
                mListView.collapseGroup(i);  
            }  
        }  
        super.notifyDataSetChanged();  
    } 
    
    static class ChildViewHold {
		HorizontalListView hlv;
		public ChildViewHold(View view) {
			hlv = (HorizontalListView) view
					.findViewById(R.id.typelist_popupwindow_shop_hlv);
			// Storing the holder as the view's tag lets the reuse branch in getChildView fetch it
			// with getTag.
			view.setTag(this);
		}
	}
}
