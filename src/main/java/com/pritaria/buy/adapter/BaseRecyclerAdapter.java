/*
 * Abstract RecyclerView adapter base that wraps a list of T and reports one extra row at the end
 * as a footer. hideFooter and showFooter act on footerHolder, which nothing here assigns, so they
 * do nothing until a subclass sets it.
 */
package com.pritaria.buy.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * General Adapter 
 *
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

	protected final static int TYPE_ITEM=0;//内容项
	protected final static int TYPE_FOOTER=1;//底部项
	protected BaseRecyclerAdapter<T>.FooterViewHolder footerHolder;
	protected   boolean isHide = true;
	
	protected  List<T> datas ;
	
	public BaseRecyclerAdapter(List<T> datas){
		this.datas = datas;
	}
	
	public boolean isHide() {
		return isHide;
	}

	public void setHide(boolean isHide) {
		this.isHide = isHide;
	}
	
	@Override
	public int getItemViewType(int position) {
		// With 3 data items getItemCount returns 4, so only position 3 is TYPE_FOOTER; an empty
		// list yields just the footer row.
		return position+1 == getItemCount()?TYPE_FOOTER:TYPE_ITEM;
	}
	@Override
	public int getItemCount() {
		return datas.size()+1;
	}

	public List<T> getData() {
		return datas;
	}
	public void setData(List<T> datas) {
		this.datas = datas;
	}
	
	protected class FooterViewHolder extends RecyclerView.ViewHolder {
		View view;
		public FooterViewHolder(View view) {
			super(view);
			this.view = view;
		}
	}
	public void hideFooter(){
		if(footerHolder!=null){
			footerHolder.view.setVisibility(View.GONE);
		}
	}
	
	public void showFooter(){
		if(footerHolder!=null){
			footerHolder.view.setVisibility(View.VISIBLE);
		}
	}
}
