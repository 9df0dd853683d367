/*
 * Runs a keyword search over shops or goods in the user's area and shows the hits in a
 * RecyclerView. The popup picks the mode, which is shown as the label text, and the search button
 * starts a worker thread for that mode. The worker sends an outcome to the UI-thread handler,
 * which alone changes the datas list behind the adapter. In shop mode, scrolling to the last row
 * asks for the next page; this reuses service, level2Area, keyString and shopPage, which the first
 * shop search leaves behind.
 */
package com.pritaria.buy.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pritaria.buy.R;
import com.pritaria.buy.adapter.RecyclerAdapter;
import com.pritaria.buy.bean.Page;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.dao.domain.Area;
import com.pritaria.buy.dao.domain.Types;
import com.pritaria.buy.listener.RecyclerItemClickListener;
import com.pritaria.buy.service.IAreaService;
import com.pritaria.buy.service.IChannelService;
import com.pritaria.buy.service.IGoodsService;
import com.pritaria.buy.service.impl.AreaServiceImpl;
import com.pritaria.buy.service.impl.ChannelServiceImpl;
import com.pritaria.buy.service.impl.GoodsServiceImpl;
import com.pritaria.buy.utils.Logger;
import com.pritaria.buy.utils.ShareHelper;
import com.pritaria.buy.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity implements View.OnClickListener,
									SwipeRefreshLayout.OnRefreshListener{
	
	
	/**
	 * Message codes the workers send in msg.what; the handler picks its branch and its toast from
	 * them.
	 */
	private static final int SEARCH_SUCCESS=0;
	private static final int SEARCH_EMPTY=1;
	private static final int SEARCH_ERRO=2;
	
	private View viewNoHistory;
	private EditText search_edit;
	private TextView tv_category;
	private PopupWindow popupWindow;
	private IGoodsService goodsService;
	private Area mCurrentArea;
	private SwipeRefreshLayout search_lay;
	private List<Types> goodsResult;
	private RecyclerView search_lv;
	private RecyclerAdapter recyclerAdapter;
	private LinearLayoutManager mLayoutManager;
	private IChannelService service;
	/**
	 * Position of the last row on screen, updated on each scroll and read when scrolling stops to
	 * decide whether to load another page.
	 */
	private int lastVisibleItem = 0;
	/**
	 * Last shop page fetched; its current page number, plus one, is the page asked for on the next
	 * load.
	 */
	Page<Shop> shopPage;
	/**
	 * Set only by the popup choices, and read only by the page-loading check; item clicks and the
	 * search button go by the label text instead.
	 */
	boolean isSearchShop = false;//默认搜索Shangpin
	/**
	 * False while a later shop page loads, and stays false once one comes back empty, so no more
	 * pages load after that.
	 */
	boolean isHave=true;
	String keyString;
	/**
	 * Area the last search ran in, kept so later shop pages query the same area.
	 */
	Area level2Area;
	ProgressDialog pd=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		// Both known "from" values read the same stored current area; any other value, or none,
		// leaves mCurrentArea null.
		String from = getIntent().getStringExtra("from");
		
		if(from!=null){
			if(from.equals("home")){
				mCurrentArea = ShareHelper.getCurrentArea(getApplicationContext());
			}else if(from.equals("shopdeatail")){
				mCurrentArea = ShareHelper.getCurrentArea(getApplicationContext());
			}
		}
		initWidget();
	}

	private void initWidget() {
		viewNoHistory = findViewById(R.id.search_no_history);
		search_edit = (EditText) findViewById(R.id.search_edittext);
		tv_category=(TextView) findViewById(R.id.search_category);
		findViewById(R.id.clickSearch).setOnClickListener(clicktoSearch);
		tv_category.setOnClickListener(this);
		search_lay = (SwipeRefreshLayout) findViewById(R.id.search_swipe_refresh_widget);
		search_lay.setOnRefreshListener(this);
		search_lv = (RecyclerView) findViewById(R.id.search_lv);
		search_lv.setHasFixedSize(true);
        
        // The custom manager switches between the list and the no-history view whenever the
        // RecyclerView asks it for its child count.
        mLayoutManager=new MyLinearLayoutManager(this);
        
        search_lv.setLayoutManager(mLayoutManager);
        search_lv.setOnScrollListener(new OnScrollListener());
        search_lv.setItemAnimator(new DefaultItemAnimator());
        recyclerAdapter = new RecyclerAdapter(datas);
        
        search_lv.setAdapter(recyclerAdapter);
        search_lv.addOnItemTouchListener(new RecyclerItemClickListener(this, search_lv, itemClickListener));
	}
	
	/**
	 * Rows shown by the adapter: Shop objects in shop mode, Types in goods mode.
	 */
	private List<Object> datas=new ArrayList<>();
	
	RecyclerItemClickListener.OnItemClickListener itemClickListener=new RecyclerItemClickListener.OnItemClickListener() {
		
		@SuppressLint("ResourceAsColor") 
		@Override
		public void onItemClick(View view, int position) {
			
			// Any exception while building or starting the intent is printed, and the click then
			// does nothing.
			try {
				Intent intent;
				
				// The mode comes from the label text, not isSearchShop. In shop mode the rows are
				// Shop objects. Otherwise they are Types in the same order as goodsResult, so the
				// position indexes both lists.
				if(tv_category.getText().equals(getString(R.string.shop))){
					Shop shop = (Shop) datas.get(position);
					intent = new Intent(getApplicationContext(), ShopDetailActivity.class);
					intent.putExtra("from", "search");
					intent.putExtra("shop",shop);
					
				}else{
					intent=new Intent(getApplicationContext(), TypeListActivity.class);
					intent.putExtra("from", "search");
					// This sets the level on the object held in goodsResult itself, not on a copy,
					// before it is passed on.
					goodsResult.get(position).setLevel(3);
					// The type, now at level 3, and the search key go to the type list.
					intent.putExtra("type", goodsResult.get(position));
					intent.putExtra("keyName", keyString);
				}
						
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		@Override
		public void onItemLongClick(View view, int position) {
			
		}
	};
	
	
	
	View.OnClickListener clicktoSearch=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			CharSequence text = tv_category.getText();

			String shop=getString(R.string.shop);
			keyString=search_edit.getText().toString().trim();
			
			// Keys shorter than two characters after trimming are refused with a toast, and no
			// dialog opens; for example "a" or "  b " stops here.
			if(keyString.isEmpty() || keyString.length()<2){
				
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_75), Toast.LENGTH_SHORT).show();
				return;
			}
					
			pd=ProgressDialog.show(SearchActivity.this, null, getString(R.string.message_info_76));
			pd.show();
			
			// The label text chooses the search, so it follows whichever popup item was last
			// picked.
			if(text.equals(shop))
				searchShopByArea(keyString);
			else{
				searchGoodsByShop(keyString);
			}

		}
	};
	
	
	/**
	 * Created on the UI thread, so results from the worker threads are applied there. The dialog
	 * and the footer are closed before any outcome is handled.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (pd!=null && pd.isShowing()) {
				pd.dismiss();
			}
			// The footer shown during page loads is hidden for every outcome, first page or later.
			recyclerAdapter.hideFooter();
			// datas 只在主线程改：新的搜索（arg1 为 0）先清空，下一页（arg1 为 1）接在后面
			if (msg.arg1 == 0) {
				datas.clear();
			}
			
			switch (msg.what) {
			case SEARCH_SUCCESS:
				Logger.getLogger().i("搜索成功......");
				// msg.obj is a list of Shop or Types, in the order the worker built it.
				datas.addAll((List<?>) msg.obj);
				recyclerAdapter.notifyDataSetChanged();
				break;
			case SEARCH_EMPTY:
				// The list was cleared above, so this redraws it empty.
				recyclerAdapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_77), Toast.LENGTH_SHORT).show();
				break;
				
			case SEARCH_ERRO:
				recyclerAdapter.notifyDataSetChanged();
				// msg.obj holds the error text from the worker.
				Toast.makeText(getApplicationContext(), ""+msg.obj, Toast.LENGTH_SHORT).show();
				break;
				
			default:
				break;
			}
		}	
	};
	
	public void searchShopByArea(final String key){
		
		new Thread(){
			public void run() {
				
				// Created once on a worker thread and kept, because page loads from the scroll
				// listener call it again.
				if (service == null) {
					service = new ChannelServiceImpl(getApplicationContext());
				}
				
				try {
					IAreaService areaService=new AreaServiceImpl(getApplicationContext());
					
					level2Area=mCurrentArea;
					// Climbs the father links until it reaches an area whose father is 0, or until
					// a lookup returns null; for example current area 12 with father 5, and area 5
					// with father 0, ends at area 5.
					while(level2Area!=null && level2Area.getFather()!=0){
						level2Area = areaService.getAreaById(level2Area.getFather());
					}
					
					// If the climb ends on null, the search falls back to the current area itself.
					if(level2Area == null){
						level2Area = mCurrentArea;
					}
					
					// The last argument is the page; the first search asks for 0, and later loads
					// ask for the returned current page plus one.
					shopPage = service.search(level2Area.getId(), 1, key,0);
					
					// No hits sends SEARCH_EMPTY with arg1 0, so the handler clears the earlier
					// results.
					if(shopPage.getDatas().size()==0){
						handler.sendEmptyMessage(SEARCH_EMPTY);
						return;
					}else{
						// The Shops are copied into a List<Object> so the handler can add them
						// straight to datas.
						List<Object> list=new ArrayList<Object>();
						for (Shop shop:shopPage.getDatas()) {
							list.add(shop);
						}
						handler.obtainMessage(SEARCH_SUCCESS, list).sendToTarget();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					
					String info = e.getMessage();
					// A blank exception message is replaced with a generic string resource, so the
					// toast is never empty.
					if(StringUtils.isEmpty(info)){
						info = getString(R.string.message_info_8);
					}
					
					Message msg = new Message();
					msg.obj = info;
					msg.what = SEARCH_ERRO;
					handler.sendMessage(msg);
				}
				
			};
		}.start();
	}
	
	public void searchGoodsByShop(final String keyGoodsName){
		
		new Thread(){
			public void run() {
			
				if (goodsService == null) {
					goodsService = new GoodsServiceImpl(SearchActivity.this);
				}
				
				try {
					
					IAreaService areaService=new AreaServiceImpl(getApplicationContext());
					
					// Goods searches use the area from getArea2Level rather than the father-climb
					// used by the shop search.
					level2Area=areaService.getArea2Level(mCurrentArea);
					
					// Kept in a field because item clicks read from goodsResult by position.
					goodsResult=goodsService.search(keyGoodsName ,level2Area);
					
					if(goodsResult.size()==0){
						handler.sendEmptyMessage(SEARCH_EMPTY);
						return;
					}else{
						List<Object> list=new ArrayList<Object>();
						for (Types type:goodsResult) {
							list.add(type);
						}
						handler.obtainMessage(SEARCH_SUCCESS, list).sendToTarget();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					// Unlike the shop search, the raw exception message goes to the toast, with no
					// fallback text.
					msg.obj = e.getMessage();
					
					msg.what = SEARCH_ERRO;
					handler.sendMessage(msg);
				}
				
			};
		}.start();
	}

	@Override
	public void onClick(View v) {
		int viewId=v.getId();
		switch (viewId) {
		case R.id.search_category:
			// The popup is built on the first tap and reused afterwards; both of its items route
			// back to this same onClick.
			if(popupWindow==null){
				View view=LayoutInflater.from(this).inflate(R.layout.layout_search_popuwindow, null);
				
				view.findViewById(R.id.search_category_shop).setOnClickListener(this);
				view.findViewById(R.id.search_category_product).setOnClickListener(this);
				
				popupWindow=new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();
				// A background drawable lets the outside-touchable popup close when the user taps
				// outside it.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
			}
			
			popupWindow.showAsDropDown(tv_category, 0, 0);
			break;
			
		case R.id.search_category_shop:
			popupWindow.dismiss();
			tv_category.setText(R.string.shop);
			
			Editable text= search_edit.getText();
			search_edit.setText("");
			search_edit.setText(text);
			
			// Turns on page loading on scroll, which runs only in shop mode.
			isSearchShop=true;
			break;
			
		case R.id.search_category_product:
			popupWindow.dismiss();
			tv_category.setText(R.string.goods);
			
			Editable text_1= search_edit.getText();
			search_edit.setText("");
			search_edit.setText(text_1);
			
			isSearchShop=false;
			
			// Only the goods choice sets hide to true on the adapter; the shop choice leaves that
			// setting as it is.
			recyclerAdapter.setHide(true);
			break;

		}
	}

	
	//显示默认界面
		private void showDefaultLayout() {
			// Only changes views when the list is hidden, so repeated calls during layout do no
			// extra work.
			if (search_lv.getVisibility() == View.GONE) {
				search_lv.setVisibility(View.VISIBLE);
				viewNoHistory.setVisibility(View.GONE);
			}
		}

		// 显示没有历史记录界面
		private void hideDefaultLayout() {
			if (search_lv.getVisibility() == View.VISIBLE) {
				search_lv.setVisibility(View.GONE);
				viewNoHistory.setVisibility(View.VISIBLE);
			}
		}
		
	/**
	 * Ties the empty-state view to the data: the RecyclerView asks for the child count during
	 * layout, so each refresh after notifyDataSetChanged also sets which view is visible.
	 */
	private class MyLinearLayoutManager extends LinearLayoutManager{

		
		public MyLinearLayoutManager(Context context) {
			super(context);
		}
		
		@Override
		public int getChildCount() {
			
			// With no rows, it reports 0 children and shows the no-history view in place of the
			// list.
			if (datas == null || 0 == datas.size()) {
				hideDefaultLayout();
				return 0;
			}

			showDefaultLayout();
			Logger.getLogger().i("获得子类的数量.......="+super.getChildCount());
			return super.getChildCount();
			
		}
		
	}
	
	
	@Override
	public void onRefresh() {
	}
	
	
	private final class OnScrollListener extends RecyclerView.OnScrollListener{
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			
			lastVisibleItem=mLayoutManager.findLastVisibleItemPosition();
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			
			// Loads more only when scrolling stops with the last adapter item on screen, in shop
			// mode, and when no load is already running; for example, with 20 items and position
			// 19 visible, 19+1 equals 20.
			if((newState==RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem+1 == recyclerAdapter.getItemCount() && isSearchShop && isHave)){
				
				recyclerAdapter.showFooter();
				// 这一页取回之前不再取
				isHave=false;
				new Thread(){
					public void run() {
				try {
					
					// Runs on a worker thread, as the UI thread may not use the network. It needs
					// service, level2Area and shopPage left by a shop search.
					shopPage = service.search(level2Area.getId(), 1, keyString,shopPage.getCuruentPage()+1);
					// An empty page leaves isHave false: there are no more pages.
					isHave = shopPage.getDatas().size() != 0;
					// The handler adds the page to datas (arg1 1) on the UI thread.
					handler.obtainMessage(SEARCH_SUCCESS, 1, 0, shopPage.getDatas()).sendToTarget();
					
				} catch (Exception e) {
					// A failed load sets isHave back to true, so scrolling to the end again
					// retries the same page.
					isHave=true;
					String info = e.getMessage();
					if (StringUtils.isEmpty(info)) {
						info = getString(R.string.message_info_8);
					}
					
					Message msg = new Message();
					msg.obj = info;
					msg.what = SEARCH_ERRO;
					// arg1 1 makes the handler keep the current rows rather than clear them.
					msg.arg1 = 1;
					handler.sendMessage(msg);
				}
					};
				}.start();
			}
		}
	}
	
	
}
