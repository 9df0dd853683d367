/*
 * Shows a list of area entries loaded from HomeDaoImpl and a search box whose matches pop up under
 * it, then sends the user to HomeActivity, AskFriendActivity or MyZoneActivity. The list load and
 * each search run in a runnable given to newThread. Each posts its result to handler, which swaps
 * the data in on the main thread and notifies the matching adapter. The static resources list
 * feeds MyAdapter, while areaList and areaNames back the popup, so one popup position indexes
 * both. onCreate builds the widgets, then the popup, then starts the first load, and onResume
 * reloads and clears the search box.
 */
package com.pritaria.buy.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Toast;

import com.pritaria.buy.AppManager;
import com.pritaria.buy.Constant;
import com.pritaria.buy.R;
import com.pritaria.buy.dao.IAreaDao;
import com.pritaria.buy.dao.IHomeDao;
import com.pritaria.buy.dao.domain.Area;
import com.pritaria.buy.dao.domain.Home;
import com.pritaria.buy.dao.impl.db.AreaDbDaoImpl;
import com.pritaria.buy.dao.impl.db.HomeDaoImpl;
import com.pritaria.buy.ui.ClearEditText;
import com.pritaria.buy.utils.AlertDialgoTool;
import com.pritaria.buy.utils.Logger;
import com.pritaria.buy.utils.ShareHelper;

import java.util.ArrayList;
import java.util.List;

public class IndexActivity extends BaseActivity {
	/**
	 * Time of the last back press that only showed the toast; it starts at 0, so the first press
	 * never exits.
	 */
	private long exittime = 0;// 退出时间
	private ImageView go_home_iv;// 去家页面按钮
	private ImageView go_person_iv;// 去我的页面按钮
	private ListView eara_list;// 显示可提供区域

	private ClearEditText search_tv;// 搜索区域

	MyAdapter adapter;// 可提供区域适配
	private ListPopupWindow popWind;// 搜索区域弹出窗口

	ArrayAdapter<String> arrayAdapter;// 搜索区域弹出窗口适配器

	/**
	 * Each load replaces the whole list rather than editing it; MyAdapter reads it through this
	 * field, so notifyDataSetChanged after the swap is enough.
	 */
	private static List<Home> resources = new ArrayList<Home>();// 可提供区域

	IAreaDao areaDao;

	private static final int INIT_DATA_SUCCESS = 1;
	private static final int SEARCH_AREA=2;

	/** 消息机制处理页面 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_DATA_SUCCESS:
				// 工作线程查到的列表在主线程换上，随即通知适配器
				resources = (List<Home>) msg.obj;
				adapter.notifyDataSetChanged();
				break;
			case SEARCH_AREA:
				// 搜索结果在主线程放进弹出框的列表
				areaList = (List<Area>) msg.obj;
				areaNames.clear();
				for(Area area:areaList){
					areaNames.add(area.toString());
				}
				arrayAdapter.notifyDataSetChanged();
				Logger.getLogger().i("是否显示="+popWind.isShowing());
				if(!popWind.isShowing()){
					popWind.show();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		initWidght();
		initPopup();
		initData();
		// Created after initWidght, but the list only reads areaDao in its click handler, which
		// runs after onCreate has returned.
		areaDao=new AreaDbDaoImpl(getApplicationContext());
	}
	
	@Override
	protected void onResume() {
		try {
			super.onResume();
			// 重新加载数据并清空搜索框
			initData();
			if (search_tv != null) {
				// Clearing the box fires onTextChanged with empty text, which the length check
				// ignores, so no search runs.
				search_tv.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 初始化控件*/
	void initWidght() {
		go_home_iv = (ImageView) findViewById(R.id.index_tohome_iv);
		go_home_iv.setOnClickListener(this);
		go_person_iv = (ImageView) findViewById(R.id.index_go_person);
		go_person_iv.setOnClickListener(this);
		search_tv = (ClearEditText) findViewById(R.id.index_search_rl);
		search_tv.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Logger.getLogger().i("搜索框改变状态了......key="+s.toString());
				// Only non-empty text searches; deleting the last character leaves the earlier
				// results in the popup.
				if (s.length() >= 1) {
					Logger.getLogger().i("调用了搜索方法");
					searchArea(s.toString());
				} 
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Logger.getLogger().i("状态改变前.......");
			}

			public void afterTextChanged(Editable s) {
				Logger.getLogger().i("状态改变后.......");
			}
		});
		eara_list = (ListView) findViewById(R.id.index_area_select);
		adapter = new MyAdapter();
		eara_list.setAdapter(adapter);
		eara_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Home home=resources.get(position);
				// A type 1 entry needs an Area row for its areaId: if the row is missing only a
				// toast appears, otherwise the area is stored as current and the app is marked not
				// local. Type 2 opens the home page marked local, type 10 opens AskFriendActivity,
				// and any other type does nothing.
				switch (home.getType()) {
				//外地
				case 1:
					int areaId=home.getAreaId();
					Area area=areaDao.getAreaById(areaId);
					if(area==null){
						Toast.makeText(getApplicationContext(), getString(R.string.message_info_18), Toast.LENGTH_SHORT).show();
					}else{
						ShareHelper.saveCurrentArea(getApplicationContext(), area);
						loadUI(HomeActivity.class);
						//告诉应用，现在的位置不在本地
						app.setLocal(false);
					}
					break;
				//本地
				case 2:
					loadUI(HomeActivity.class);
					app.setLocal(true);
					break;
				case 10:
					loadUI(AskFriendActivity.class);
					break;
				default:
					break;
				}
			}
		});
	}
	/**搜索popwindow初始化*/
	void initPopup(){
		popWind=new ListPopupWindow(this);
		popWind.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// The height is three fifths of what getHigth returns, in integer math: 1000 gives 3000/5
		// = 600.
		popWind.setHeight((AlertDialgoTool.getHigth(this)*3)/5);
		arrayAdapter=new ArrayAdapter<String>(this, R.layout.list_item, areaNames);
		popWind.setAdapter(arrayAdapter);
		popWind.setAnchorView(search_tv);
		popWind.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions match areaList because areaNames was filled from it in the same order.
				Area area=areaList.get(position);
				ShareHelper.saveCurrentArea(getApplicationContext(), area);
				loadUI(HomeActivity.class,"from","search");
			}
		});
	}

	/** 加载数据 */
	void initData() {
		newThread(new Runnable() {
			public void run() {
				IHomeDao dao = new HomeDaoImpl(getApplicationContext());
				// dao.query() runs on this thread, and only its result is handed to the main
				// thread, where handler replaces resources.
				handler.obtainMessage(INIT_DATA_SUCCESS, dao.query()).sendToTarget();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		// 去首页
		case R.id.index_tohome_iv:
			loadUI(HomeActivity.class);
			break;
		// 去我的空间页面
		case R.id.index_go_person:
			loadUI(MyZoneActivity.class);
			break;
		default:
			break;
		}
	}

	/**搜索区域*/
	List<Area> areaList=new ArrayList<Area>();
	List<String> areaNames=new ArrayList<String>();
	void searchArea(final String key){
		// 每次搜索用自己的 dao：它查完就关库，共用时会关掉别的线程正在用的库
		final IAreaDao dao=new AreaDbDaoImpl(getApplicationContext());
		newThread(new Runnable() {
			public void run() {
				List<Area> list=dao.fuzzyQuery(key);
				handler.obtainMessage(SEARCH_AREA, list).sendToTarget();
				Logger.getLogger().i("搜索结果、="+list);
			}
		});
	}
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return resources.size();
		}

		@Override
		public Object getItem(int position) {
			return resources.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Holder holder;
			// Rows are recycled: a view is inflated and its Holder stored as the tag only once,
			// and later calls read the tag to skip findViewById.
			if (view == null) {
				view = inflater.inflate(R.layout.item_index,null);
				holder = new Holder();
				holder.ic_iv = (ImageView) view
						.findViewById(R.id.index_ic_iv);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			Home home = resources.get(position);
			imageLoader.displayImage(home.getHeadUrl(), holder.ic_iv,
					Constant.options);
			return view;
		}
	}
	class Holder {
		ImageView ic_iv;
	}
	@Override
	public void onBackPressed() {
		// Two presses within 2000 ms exit. A press at 10000 ms toasts and stores that time; a
		// press at 11500 ms has a gap of 1500 and calls AppExit.
		if (System.currentTimeMillis() - exittime > 2000) {
			Toast.makeText(this,getString(R.string.message_info_19),Toast.LENGTH_SHORT).show();
			exittime = System.currentTimeMillis();
		} else {
			AppManager.getAppManager().AppExit(this);
			finish();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The popup is dismissed whenever the activity pauses, and the next search result reopens
		// it.
		if(popWind!=null){
			popWind.dismiss();
		}
	}
}
