/*
 * An area search box. Each non-empty edit runs a fuzzy query on the area database, and the matches
 * are listed in a popup anchored to the box. searchArea passes the query to newThread, which posts
 * the result list to the handler. The handler rewrites areaNames, the list the adapter was built
 * on, and shows the popup if it is hidden. areaNames should be changed only on the handler's
 * thread, because the adapter reads it there.
 */
package com.pritaria.buy.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import com.pritaria.buy.R;
import com.pritaria.buy.dao.IAreaDao;
import com.pritaria.buy.dao.domain.Area;
import com.pritaria.buy.dao.impl.db.AreaDbDaoImpl;
import com.pritaria.buy.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class TestSearchWindow extends BaseActivity{

	EditText search;
	ListPopupWindow pop;
	
	/**
	 * Replaced by each search result; this empty list is only the starting value.
	 */
	List<Area> areaList=new ArrayList<Area>();
	List<String> areaNames=new ArrayList<String>();
	ArrayAdapter<String> adapter;
	
	private static final int INIT_DATA_SUCCESS=1;
	private static final int SEARCH_AREA=2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_search);
		
		search=(EditText) findViewById(R.id.test_search);
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Logger.getLogger().i("搜索框改变状态了......key="+s.toString());
				// Any non-empty text is searched, after a deletion too.
				if(s.length()>=1){
					searchArea(s.toString());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Logger.getLogger().i("状态改变前.......");
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Logger.getLogger().i("状态改变后.......");
			}
		});
		
		pop=new ListPopupWindow(TestSearchWindow.this);
		pop.setWidth(200);
		pop.setHeight(ListPopupWindow.WRAP_CONTENT);
		adapter = new ArrayAdapter<String>(this, R.layout.list_item,areaNames);
		pop.setAdapter(adapter);
	}
	
	/**
	 * Built on the main thread during construction, so posted results are applied on the main
	 * thread.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SEARCH_AREA:
				try {
					// 搜索结果在主线程放进弹出框的列表
					areaList = (List<Area>) msg.obj;
					areaNames.clear();
					for(Area area:areaList){
						areaNames.add(area.toString());
					}
					adapter.notifyDataSetChanged();
					Logger.getLogger().i("*****************");
					// The popup is shown once; later results only refresh its list through
					// notifyDataSetChanged.
					if(!pop.isShowing()){
						pop.setAnchorView(TestSearchWindow.this.search);
						pop.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;

			default:
				break;
			}
		}
	};
	
	void searchArea(final String key){
		try {
			// 每次搜索用自己的 dao：它查完就关库，共用时会关掉别的线程正在用的库
			final IAreaDao dao=new AreaDbDaoImpl(getApplicationContext());
			newThread(new Runnable() {
				
				@Override
				public void run() {
					// The result goes to the handler, which refills areaNames, the list the
					// adapter holds, on the main thread.
					List<Area> list=dao.fuzzyQuery(key);
					// obtainMessage reuses a pooled Message that carries the list as obj.
					handler.obtainMessage(SEARCH_AREA, list).sendToTarget();
					Logger.getLogger().i("搜索结果、="+list);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
