/*
 * RecyclerView adapter that shows a list of Comment objects followed by one footer row, with the
 * same row scheme as BaseRecyclerAdapter but without extending it. onCreateViewHolder builds an
 * ItemViewHolder or a footer holder according to the type from getItemViewType, and keeps the
 * footer holder so that hideFooter and showFooter can toggle it. onBindViewHolder fills only the
 * comment text and leaves the footer untouched.
 */
package com.pritaria.buy.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritaria.buy.R;
import com.pritaria.buy.bean.Comment;
import com.pritaria.buy.utils.Logger;

import java.util.List;

public class CommentRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	protected final static int TYPE_ITEM=0;//内容项
	protected final static int TYPE_FOOTER=1;//底部项
	protected  FooterViewHolder footerHolder;
	protected   boolean isHide = true;
	protected  List<Comment> datas ;
	
	
	public CommentRecyclerAdapter(List<Comment> datas){
		this.datas = datas;
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		Logger.getLogger().i("绑定当前的viewHolder...................");
		// The footer position is skipped here because datas.get(position) would be out of range
		// for it; with 2 comments the footer is position 2.
		if(holder instanceof ItemViewHolder){
			 ItemViewHolder itemViewHolder=(ItemViewHolder)holder;
			 Comment c = datas.get(position);
			 itemViewHolder.comment_tv.setText(c.getComment());
		}
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		Logger.getLogger().i("返回viewHolder.......");
		if(viewType == TYPE_ITEM){
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment,null);
			holder = new ItemViewHolder(view);
		}else if(viewType == TYPE_FOOTER){
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footerview,null);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Only the most recently created footer holder is kept, and hideFooter and showFooter
			// do nothing before the first footer is created.
			footerHolder = new FooterViewHolder(view);
			holder = footerHolder;
		}
		return holder;
	}
	
	public boolean isHide() {
		return isHide;
	}
	public void setHide(boolean isHide) {
		this.isHide = isHide;
	}
	@Override
	public int getItemViewType(int position) {
		return position+1 == getItemCount()?TYPE_FOOTER:TYPE_ITEM;
	}
	@Override
	public int getItemCount() {
		Logger.getLogger().i("获得子类的数量*************="+datas.size());
		// The +1 is the footer row, so an empty comment list still reports one row.
		return datas.size()+1;
	}
	
	class ItemViewHolder extends RecyclerView.ViewHolder {
		public ImageView icon_iv;//评论人头像
		public TextView comment_tv;//评论内容
		public ItemViewHolder(View view) {
			super(view);
			icon_iv = (ImageView) view.findViewById(R.id.comment_header_iv);
			comment_tv = (TextView) view.findViewById(R.id.comment_content);
		}
	}
	public List<Comment> getData() {
		return datas;
	}
	public void setData(List<Comment> datas) {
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
