/*
 * BaseAdapter that lists Product entries in the order-row layout, one row per product. Each row
 * shows the image, name, description, price with the currency mark, and the purchase count. Rows
 * are recycled through a holder stored as the view's tag.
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
import com.pritaria.buy.bean.Product;
import com.pritaria.buy.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 *  商品列表的adapter
 */
public class ItemListViewProductAdapter extends BaseAdapter{

    /**
     * The currency mark is put in front of every price; the constructor replaces this default with
     * the value from StringUtils.getMoneyF.
     */
    private String mark = "";//货币单位
    private List<Product> products;
    private LayoutInflater inflater;
    protected ImageLoader imageLoader;
    
	public ItemListViewProductAdapter(List<Product> products,Context context){
		this.products = products;
		this.mark = StringUtils.getMoneyF(context);
        this.inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		return products.size();
	}
	@Override
	public Object getItem(int position) {
		return products.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder viewHolder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_myorder_lv_item, null);
			viewHolder = new ItemViewHolder(convertView);
		}else{
			viewHolder = (ItemViewHolder) convertView.getTag();
		}
		Product product = products.get(position);
		// The image URL is built from the product id with 1 as the second argument, the same call
		// the goods list adapters make.
		String imgUrl = Constant.getProductUrl(product.getProductId(),1);
		imageLoader.displayImage(imgUrl, viewHolder.iv);
		viewHolder.tv_name.setText(product.getProductName());
		viewHolder.tv_describle.setText(product.getProductDescrible());
		// The price text is the mark directly followed by the price's string form, with no
		// separator.
		viewHolder.tv_price.setText(mark+product.getProductPrice());
		// The count is written only when it is above zero. At zero the text view is left empty.
		if(product.getProductbuyCount()>0){
			viewHolder.tv_count.setText("x "+product.getProductbuyCount());
		}else{
			// The text must be cleared, because a recycled row would otherwise keep the count of
			// the product it showed before.
			viewHolder.tv_count.setText("");
		}
		return convertView;
	}
	private class ItemViewHolder{
		ImageView iv;
		TextView  tv_name,tv_describle,tv_price,tv_count;
		public ItemViewHolder(View view){
			iv = (ImageView) view.findViewById(R.id.i_o_i_iv);
			tv_name = (TextView) view.findViewById(R.id.i_o_i_productname);
			tv_describle = (TextView) view.findViewById(R.id.i_o_i_productdescrible);
			tv_price = (TextView) view.findViewById(R.id.i_O_i_productprice);
			tv_count = (TextView) view.findViewById(R.id.i_o_i_productcount);
			// The reuse branch of getView casts this tag back to ItemViewHolder.
			view.setTag(this);
		}
	}
}
