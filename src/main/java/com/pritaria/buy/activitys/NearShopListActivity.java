/*
 * Lists the shops held in Constant.shops with each one's straight-line distance from a center
 * point passed in the intent, and opens a shop's detail screen when its row is tapped. onCreate
 * writes a distance onto every Shop before the adapter is set, and VerticalAdapter reads those
 * stored values for each row.
 */
package com.pritaria.buy.activitys;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.pritaria.buy.Constant;
import com.pritaria.buy.R;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.utils.FormatUtil;
import com.pritaria.buy.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NearShopListActivity extends BaseActivity {

	private ListView vlv;
	private List<Shop> shops;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_shop_list);
		super.initHeader(getString(R.string.nearshoplist));
		// Uses the same list object as Constant, so the distances set below land on the Shop
		// objects held there; a null list becomes an empty one and shows no rows.
		shops =Constant.shops;
		if (shops==null) {
			shops = new ArrayList<Shop>();
		}else{
			// The intent must carry a "centerPoint" LatLng whenever shops exist;
			// calculateLineDistance returns meters, hence the "m" suffix in getView.
			LatLng centerPoint = getIntent().getParcelableExtra("centerPoint");
			for (Shop shop : shops) {
				float distance = AMapUtils.calculateLineDistance(centerPoint,shop.getLatLng());
				Logger.getLogger().i("商家的距离="+distance);
				shop.setDistance(distance);
			}
		}
		vlv = (ListView) findViewById(R.id.near_shop_vlv);
		vlv.setAdapter(new VerticalAdapter());
		vlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No header is added, so the tapped position indexes shops directly.
				loadUI(ShopDetailActivity.class,"shop",shops.get(position));
			}
		});
	}

	private class VerticalAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shops.size();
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
			// A recycled row already carries its ViewHolder as tag; a new row's holder tags the
			// view in its constructor, so getTag below returns a holder either way.
			if(convertView == null){
	            convertView = View.inflate(getApplicationContext(), R.layout.item_near_shop_vlv, null);
	            new ViewHolder(convertView);
	        }
	        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
	        String fatherid = shops.get(position).getFather();
			String url = Constant.getShopUrl(fatherid);
			ImageLoader.getInstance().displayImage(url,viewHolder.iv_shopico);
			Shop shop = shops.get(position);
			viewHolder.tv_shopname.setText(shop.getShopName());
			viewHolder.tv_shopaddress.setText(shop.getShopAddress());
			viewHolder.tv_shopdistance.setText(FormatUtil.doubleFormat(Float.valueOf(shop.getDistance()))+"m");
	        return convertView;
		}
		
		class ViewHolder{
			ImageView iv_shopico;
			TextView tv_shopname;
			TextView tv_shopaddress;
			TextView tv_shopdistance;
			
			
			public ViewHolder(View view){
				iv_shopico = (ImageView) view.findViewById(R.id.nearshop_ico_iv);
				tv_shopname = (TextView) view.findViewById(R.id.nearshop_shopname_tv);
				tv_shopaddress = (TextView) view.findViewById(R.id.nearshop_shopaddress_tv);
				tv_shopdistance = (TextView) view.findViewById(R.id.nearshop_distance_tv);
 				view.setTag(this);
 			 }
		}
		
		

	}

}
