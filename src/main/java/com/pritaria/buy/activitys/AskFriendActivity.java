/*
 * Builds a share list by pairing each title from the askfriend string array with the logo drawable
 * at the same index. It then shows the pairs in a ListView through ListViewSimpleIVAdapter.
 * onCreate loads the titles before initlistviewData, which must run before initListView so that
 * the adapter gets the filled list.
 */
package com.pritaria.buy.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pritaria.buy.R;
import com.pritaria.buy.adapter.ListViewSimpleIVAdapter;
import com.pritaria.buy.bean.SimpleIvItem;

import java.util.ArrayList;
import java.util.List;

public class AskFriendActivity extends BaseActivity {
	private String[] titleStrings;
	/**
	 * Icons are matched to titles by index, so the askfriend array may have at most six entries;
	 * for a seventh title, resInt[i] would throw ArrayIndexOutOfBoundsException.
	 */
	private int[] resInt = { R.drawable.logo_wechat,
			R.drawable.logo_sinaweibo, R.drawable.logo_tencentweibo,
			R.drawable.logo_qq, R.drawable.logo_qzone,
			R.drawable.logo_wechatmoments };
	private ListView mListView;

	List<SimpleIvItem> items = new ArrayList<SimpleIvItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_friend);

		initHeader(getString(R.string.askfriend));

		titleStrings = getResources().getStringArray(R.array.askfriend);
		initlistviewData();
		initListView();
	}

	private void initlistviewData() {
		SimpleIvItem item;
		int length = titleStrings.length;
		// The loop bound is the title count, not the icon count: with six titles, i runs from 0 to
		// 5 and item i gets resInt[i].
		for (int i = 0; i < length; i++) {
			item = new SimpleIvItem();
			item.setTitleString(titleStrings[i]);
			item.setResInt(resInt[i]);
			items.add(item);
		}
	}

	private void initListView() {
		mListView = (ListView) findViewById(R.id.askfriend_listview);
		mListView.setAdapter(new ListViewSimpleIVAdapter(
				getApplicationContext(), items,
				R.layout.item_simpleiv_lv_share));

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(
					AdapterView<?> parent, View view, int position, long id) {

			}
		});
	}
}
