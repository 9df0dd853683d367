/*
 * Shows a fixed-size list of after-sale rows, each holding an address label and an after-sale
 * label. Tapping the address shows a short toast and opens FromAddressActivity, and tapping the
 * after-sale label opens AfterSaleServiceActivity. onCreate sets the layout before initHeader and
 * init, because both look up views in it. The adapter recycles row views through a ViewHold stored
 * in each row's tag.
 */
package com.pritaria.buy.activitys;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritaria.buy.R;

public class AfterSaleActivity extends BaseActivity {
	private ListView aftersale_lv;

	AfterSaleAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_after_sale);

		initHeader(getString(R.string.aftersale));

		init();
	}

	private void init() {
		aftersale_lv = (ListView) findViewById(R.id.aftersale_lv);
		adapter = new AfterSaleAdapter();
		aftersale_lv.setAdapter(adapter);

		aftersale_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
	}

	private class AfterSaleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The list always has five rows, whatever the data, so position runs from 0 to 4.
			return 5;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold viewHold = null;
			// A null convertView means there is no recycled row: inflate one, find its two labels
			// once and cache them in the tag. Otherwise the cached holder is reused.
			if (convertView == null) {
				viewHold = new ViewHold();
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_aftersale_lv, null);

				viewHold.adress = (TextView) convertView
						.findViewById(R.id.aftersale_item_address_tv);
				viewHold.aftersale = (TextView) convertView
						.findViewById(R.id.aftersale_item_aftersale_tv);

				convertView.setTag(viewHold);
			} else {
				viewHold = (ViewHold) convertView.getTag();
			}

			// Listeners are set again on every call, recycled rows included, so each row's labels
			// always carry them; neither listener depends on position.
			viewHold.adress.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), "地址", Toast.LENGTH_SHORT).show();

					loadUI(FromAddressActivity.class);
				}
			});
			
			viewHold.aftersale.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadUI(AfterSaleServiceActivity.class);
				}
			});

			return convertView;
		}
	}

	/**
	 * Caches a row's two labels so that scrolling avoids repeated findViewById lookups.
	 */
	private class ViewHold {
		TextView adress;
		TextView aftersale;
	}

}
