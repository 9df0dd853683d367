/*
 * Three-step area picker. Panel 1 lists cities, panel 2 lists the chosen city's children
 * (getTwonList level 2), and panel 3 lists the chosen district's children (level 3). Exactly one
 * panel is visible at a time. Header labels jump back to earlier panels. The pick ends by starting
 * the "from" class with the "address" text, and with the chosen Area under "marea" only when a
 * level-3 item was picked.
 */
package com.pritaria.buy.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pritaria.buy.R;
import com.pritaria.buy.dao.domain.Area;
import com.pritaria.buy.service.IAreaService;
import com.pritaria.buy.service.impl.AreaServiceImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择器 注意启动该Activity的时候，intent要放一个参数跟过去，key是"from",value是启动它的那个Activtity的class，只有这样，选择完地址后才能自动跳转到原先的那个Activtity。
 */
public class AddressChooseActivity extends BaseActivity {
	private LinearLayout mLinearLayout1;
	private LinearLayout mLinearLayout2;
	private LinearLayout mLinearLayout3;

	/**
	 * These are static, so they outlive an instance of this activity. Each is assigned by its own
	 * list's click before it is read in any outgoing intent.
	 */
	private static String cityStr, areaStr, busStr;
	private ListView mListView1;
	private ListView mListView2;
	private ListView mListView3;
	/**
	 * Each adapter displays one of these lists. The click handlers change the list and then call
	 * notifyDataSetChanged so the views follow.
	 */
	private List<Area> cityAreas = new ArrayList<Area>();
	private List<Area> areaAreas = new ArrayList<Area>();
	private List<Area> businessAreas = new ArrayList<Area>();
	private IAreaService areaService;
	private ArrayAdapter<Area> shengAdapter;
	private ArrayAdapter<Area> shiAdapter;
	private ArrayAdapter<Area> quAdapter;
	private TextView shengTxt2, shengTxt3, shiTxt3;
	private TextView topView3;
	private Class clazz;
	private Area mArea;

	/**
	 * The city label in panel 2 or 3 returns to the city list, and the district label in panel 3
	 * returns to the district list. Nothing reloaded is discarded.
	 */
	OnClickListener click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.my_set_adresschoose_sheng_2:
				mLinearLayout1.setVisibility(View.VISIBLE);
				mLinearLayout2.setVisibility(View.GONE);
				mLinearLayout3.setVisibility(View.GONE);
				break;
			case R.id.my_set_adresschoose_sheng_3:
				mLinearLayout1.setVisibility(View.VISIBLE);
				mLinearLayout2.setVisibility(View.GONE);
				mLinearLayout3.setVisibility(View.GONE);
				break;
			case R.id.my_set_adresschoose_shi_3:
				mLinearLayout1.setVisibility(View.GONE);
				mLinearLayout2.setVisibility(View.VISIBLE);
				mLinearLayout3.setVisibility(View.GONE);
				break;

			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addres_choose);
		initHeader(getString(R.string.addashippingaddress));
		Intent intent = getIntent();
		// This class is the target of both outgoing intents.
		clazz = (Class) intent.getSerializableExtra("from");
		mLinearLayout1 = (LinearLayout) findViewById(R.id.my_set_adresschoose_1);
		mLinearLayout2 = (LinearLayout) findViewById(R.id.my_set_adresschoose_2);
		mLinearLayout3 = (LinearLayout) findViewById(R.id.my_set_adresschoose_3);
		mLinearLayout1.setVisibility(View.VISIBLE);
		mLinearLayout2.setVisibility(View.GONE);
		mLinearLayout3.setVisibility(View.GONE);
		shengTxt2 = (TextView) findViewById(R.id.my_set_adresschoose_sheng_2);
		shengTxt3 = (TextView) findViewById(R.id.my_set_adresschoose_sheng_3);
		shiTxt3 = (TextView) findViewById(R.id.my_set_adresschoose_shi_3);
		topView3 = (TextView) findViewById(R.id.my_set_adresschoose_textview_3);

		areaService = new AreaServiceImpl(getApplicationContext());
		// The city list is loaded synchronously while the screen is created.
		List<Area> cityList = areaService.getCityList(null);
		cityAreas.addAll(cityList);
		// ArrayAdapter fills the given text view with each Area's toString().
		shengAdapter = new ArrayAdapter<Area>(this,
				R.layout.my_set_addresschoose_listview_item,
				R.id.my_set_adresschoose_textview, cityAreas);
		shiAdapter = new ArrayAdapter<Area>(this,
				R.layout.my_set_addresschoose_listview_item,
				R.id.my_set_adresschoose_textview, areaAreas);
		quAdapter = new ArrayAdapter<Area>(this,
				R.layout.my_set_addresschoose_listview_item,
				R.id.my_set_adresschoose_textview, businessAreas);
		mListView1 = (ListView) findViewById(R.id.my_set_adresschoose_listview_1);
		mListView1.setAdapter(shengAdapter);
		mListView2 = (ListView) findViewById(R.id.my_set_adresschoose_listview_2);
		mListView2.setAdapter(shiAdapter);
		mListView3 = (ListView) findViewById(R.id.my_set_adresschoose_listview_3);
		mListView3.setAdapter(quAdapter);
		shengTxt2.setOnClickListener(click);
		shengTxt3.setOnClickListener(click);
		shiTxt3.setOnClickListener(click);
		mListView1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg4) {
				mLinearLayout1.setVisibility(View.GONE);
				mLinearLayout2.setVisibility(View.VISIBLE);
				mLinearLayout3.setVisibility(View.GONE);
				// The district list is emptied before reloading, and the business-area adapter is
				// cleared, so items from an earlier city never remain visible.
				areaAreas.clear();
				cityStr = cityAreas.get(position).getName();
				shengTxt2.setText(cityStr);
				List<Area> twonList = areaService.getTwonList(
						cityAreas.get(position).getId(), 2, null);

				areaAreas.addAll(twonList);
				shiAdapter.notifyDataSetChanged();
				quAdapter.clear();
				quAdapter.notifyDataSetChanged();
			}
		});
		mListView2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg4) {
				// The business areas are cleared before the chosen district's level-3 children are
				// loaded.
				businessAreas.clear();
				areaStr = areaAreas.get(position).getName();
				shengTxt3.setText(cityStr);
				shiTxt3.setText(areaStr);
				Area area = areaAreas.get(position);
				int id = area.getId();
				List<Area> twonList = areaService.getTwonList(id, 3, null);
				businessAreas.addAll(twonList);
				quAdapter.notifyDataSetChanged();
				// A district with no children ends the pick here. "address" is the city and
				// district joined with no space (for example, "A" + "B" gives "AB"), and no
				// "marea" is sent.
				if (businessAreas.size() < 1) {
					mLinearLayout1.setVisibility(View.GONE);
					mLinearLayout2.setVisibility(View.VISIBLE);
					mLinearLayout3.setVisibility(View.GONE);
					Intent intent = new Intent(AddressChooseActivity.this,
							clazz);
					intent.putExtra("address", cityStr + areaStr);
					startActivity(intent);
					finish();

				} else {
					// Otherwise the flow moves to panel 3 and waits for a business-area pick.
					mLinearLayout1.setVisibility(View.GONE);
					mLinearLayout2.setVisibility(View.GONE);
					mLinearLayout3.setVisibility(View.VISIBLE);
					mListView3.setVisibility(View.VISIBLE);
					topView3.setText("请选择  商圈/其他...");
				}

			}
		});
		mListView3.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Area area = businessAreas.get(position);
				busStr = area.getName();
				// mArea is assigned only here, so only this path sends an Area back.
				mArea=area;
				Intent intent = new Intent(AddressChooseActivity.this, clazz);
				// Example: the city "A", district "B" and business area "C" give "AB C".
				intent.putExtra("address", cityStr + areaStr + " " + busStr);
				intent.putExtra("marea", mArea);
				startActivity(intent);
				finish();
			}
		});
	}

}
