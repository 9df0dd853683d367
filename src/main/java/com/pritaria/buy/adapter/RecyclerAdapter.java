/*
 * Shows a list whose entries are bound as Types or Shop objects in a RecyclerView, followed by one
 * extra footer row. The footer always takes the last position, so item positions map straight onto
 * the data list. The footer's visibility is set from isHide when its view is created. hideFooter
 * and showFooter later toggle the most recently created footer directly.
 */
package com.pritaria.buy.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritaria.buy.R;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.dao.domain.Types;

import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<Object> datas;

	public RecyclerAdapter(List<Object> datas) {
		this.datas = datas;
	}

	/**
	 * Read only in onCreateViewHolder, so changing it has no effect on a footer view that already
	 * exists; use hideFooter or showFooter for that.
	 */
	private boolean isHide = true;

	public boolean isHide() {
		return isHide;
	}

	public void setHide(boolean isHide) {
		this.isHide = isHide;
	}

	private static final int TYPE_ITEM = 0;  //普通Item View
	private static final int TYPE_FOOTER = 1;  //底部FootView

	/**
	 * With three data entries the count is four, so positions 0 to 2 are items and 3 is the
	 * footer. An empty list yields only the footer, at position 0.
	 */
	@Override
	public int getItemViewType(int position) {
		// 最后一个item设置为footerView
		if (position+1 == getItemCount()) {
			return TYPE_FOOTER;
		} else {
			return TYPE_ITEM;
		}
	}

	@Override
	public int getItemCount() {
		return datas.size()+1;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		//绑定数据
		if (holder instanceof ItemViewHolder) {
			ItemViewHolder itemHolder = (ItemViewHolder) holder;
			//赋值
			Object obj = datas.get(position);
			// Item holders only bind positions below datas.size(), so the index is in range. A
			// Types entry shows its name plus its goods count and hides the address line. A Shop
			// shows its name and address. Any other object gets an empty name.
			String info = "";
			if (obj instanceof Types) {
				Types type= ((Types) obj);
				info = type.getName();
				info =info.concat("(含有" + type.getCount() + "件商品)");
				itemHolder.address_tv.setVisibility(View.GONE);
			}else if (obj instanceof Shop) {
				Shop shop = (Shop) obj;
				info = shop.getShopName();
				itemHolder.address_tv.setText(shop.getShopAddress());
				itemHolder.address_tv.setVisibility(View.VISIBLE);
			}
			itemHolder.name_tv.setText(info);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		if(viewType == TYPE_ITEM){
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_mode01, null);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new ItemViewHolder(view);
		}else if(viewType == TYPE_FOOTER) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footerview, null);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			if (isHide) {
				view.setVisibility(View.GONE);
			}
			// Kept so hideFooter and showFooter can reach the footer view; if several footers are
			// created, only the last one is kept.
			footerHolder = new FooterViewHolder(view);
			holder = footerHolder;
		}
		return holder;
	}

	class ItemViewHolder extends RecyclerView.ViewHolder {
		TextView name_tv,address_tv;

		public ItemViewHolder(View view) {
			super(view);
			name_tv = (TextView) view.findViewById(R.id.searchmode01_tv);
			address_tv = (TextView) view.findViewById(R.id.searchmode02_tv);
		}
	}

	private FooterViewHolder footerHolder;

	class FooterViewHolder extends RecyclerView.ViewHolder {
		View view;
		public FooterViewHolder(View view) {
			super(view);
			this.view = view;
		}
	}

	public List<Object> getData() {
		return datas;
	}
	public void setData(List<Object> datas) {
		this.datas = datas;
	}

	public void hideFooter() {
		// Does nothing until a footer row has been created.
		if (footerHolder != null) {
			footerHolder.view.setVisibility(View.GONE);
		}
	}

	public void showFooter() {
		if (footerHolder != null) {
			footerHolder.view.setVisibility(View.VISIBLE);
		}
	}
}
