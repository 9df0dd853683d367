/*
 * Shows the coupon list. Its adapter reports a fixed five rows inflated from item_coupons_lv. It
 * reuses recycled row views, and a ViewHold stores itself as the tag of each newly inflated row.
 */
package com.pritaria.buy.activitys;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritaria.buy.R;

/**
 * 我的优惠券
 *
 */
public class MyCouponsActivity extends BaseActivity {

	private ListView mycoupons_lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupons);
		initHeader(getString(R.string.mycoupons));
		initWidget();
	}
	
	private void initWidget() {
		mycoupons_lv = (ListView) findViewById(R.id.mycoupons_lv);
		mycoupons_lv.setAdapter(new CouponsAdapter());
	}

	private class CouponsAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Fixed at five, so the list always has five rows.
			return 5;
		}

		@Override
		public Object getItem(int position) {
			// Both the item and its id are just the row position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold viewHold;
			// A null convertView means a new row, so it is inflated and given a holder; a recycled
			// row gets back the holder that the ViewHold constructor stored as its tag.
			if(convertView==null){
				// Uses the inflater inherited from BaseActivity, inflating with no parent.
				convertView=inflater.inflate(R.layout.item_coupons_lv, null);
				viewHold=new ViewHold(convertView);
			}else{
				viewHold=(ViewHold)convertView.getTag();
			}
			return convertView;
		}
		
		private class ViewHold{
			ImageView coupons_iv;
			TextView coupons_title,coupons_point, coupons_money;

			/**
			 * Looks up the four child views once and stores itself as the row's tag so that
			 * recycled rows can reuse it.
			 */
			public ViewHold(View v) {
				coupons_iv = (ImageView) v.findViewById(R.id.coupons_iv);
				coupons_title = (TextView) v.findViewById(R.id.coupons_title);
				coupons_point = (TextView) v.findViewById(R.id.coupons_point);
				coupons_money = (TextView) v.findViewById(R.id.coupons_money);
				v.setTag(this);
			}
		}
		
	}
	
}
