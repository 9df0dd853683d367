/*
 * Brand list screen. Each row shows an icon from TestData.brandsIco and a name from brandsName at
 * the same position, and the row count comes from the icon array. Tapping any row opens a centered
 * popup holding a nine-cell grid. The popup is built on the first tap and reused for every later
 * tap.
 */
package com.pritaria.buy.activitys;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pritaria.buy.R;

public class AddUsefulBrandActivity extends BaseActivity {

	private ListView mListView;
	private PopupWindow popupWindow;
	private GridView popupwindGridview;
	private MyAdapter mAdapter;
	/**
	 * getView indexes this array by the same position as TestData.brandsIco, so it needs at least
	 * as many entries as that array.
	 */
	private String[] brandsName = { "大润发", "华润万家", "家乐福", "大润发", "华润万家",
			"家乐福", "大润发", "华润万家", "家乐福", "娃哈哈" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addusefulbrand);
		
		initHeader(getString(R.string.increasecommonlybrand));
		
		initWidget();
	}

	private void initWidget() {
		mListView=(ListView) findViewById(R.id.addusefulbrand_lv);
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter	);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The popup is built once. Later taps skip straight to showAtLocation with the
				// same window and grid.
				if (popupWindow==null) {
					View popup = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_addusefulbrand_popupwindow, null);
					popupwindGridview = (GridView) popup.findViewById(R.id.popupwindow_gridview);
					popupwindGridview.setAdapter(new GridViewAdapter());
					// The last argument makes the popup focusable.
					popupWindow = new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
					popupWindow.setFocusable(true);
					// Focusable and outside-touchable, with a background drawable set, let a tap
					// outside the popup close it.
					popupWindow.setOutsideTouchable(true);
					popupWindow.update();
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
				}
				// Gravity.CENTER with zero offsets centers the popup in the window of the tapped
				// row. The row itself only supplies that window.
				popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			}

		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return TestData.brandsIco.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView==null) {
				
				// A new row is inflated only when there is no recycled view. Recycled rows reuse
				// the holder stored in their tag.
				convertView=View.inflate(getApplicationContext(), R.layout.item_usefulbrand_lv, null);
				convertView.setTag(new ViewHolder(convertView));
			}
			ViewHolder viewHolder=(ViewHolder) convertView.getTag();
			viewHolder.iv.setImageResource(TestData.brandsIco[position]);
			viewHolder.tv1.setText(brandsName[position]);
			return convertView;
		}
		
		class ViewHolder{
			ImageView iv;
			TextView tv1;
			public ViewHolder(View view) {
				
				 iv=(ImageView) view.findViewById(R.id.usefulbrand_iv);
				 tv1=(TextView) view.findViewById(R.id.usefulbrand_tv);
				 // The holder stores itself as the view's tag. The setTag call in getView stores
				 // the same object again.
				 view.setTag(this);
			}
			
		}
	}
	
	private class GridViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The grid always has nine cells, whatever row was tapped.
			return 9;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold viewhold;
			// A fresh cell gets a new holder as its tag, and a recycled cell reads its holder
			// back. The cell views are returned as inflated.
			if (convertView==null) {
				viewhold=new ViewHold();
				convertView = View.inflate(
						getApplicationContext(),
						R.layout.item_popupwindow_gridview,
						null);
				convertView.setTag(viewhold);
			}else {
				viewhold=(ViewHold) convertView.getTag();
			}
			return convertView;
		}
		
	}
	
	private class ViewHold{
		TextView tv;
		CheckBox checkbox;
	}
	
}
