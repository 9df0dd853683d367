/*
 * Shows the goods of one product category for an area, with a left sliding menu of the category's
 * subcategories and a slide-in panel for filtering by brand or district. onCreate reads the launch
 * extras and then builds the filter panel, the goods list and the menu. The menu path loads
 * subcategories and first-level goods, while the search path loads goods by keyword at once. Each
 * load runs on a new worker thread that stores its result in a field and posts a message code to
 * the handler, which refreshes the adapters on the main thread. Shop lists fetched on group taps
 * are cached in shopsMap by group position, so each new goods list clears that map.
 */
package com.pritaria.buy.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.pritaria.buy.R;
import com.pritaria.buy.adapter.ExpandableListViewGoodsListAdapter;
import com.pritaria.buy.adapter.ExpandableListViewTypeListAdapter;
import com.pritaria.buy.adapter.ListViewAreaAdapter;
import com.pritaria.buy.adapter.ListViewBrandAdapter;
import com.pritaria.buy.adapter.ListViewServerAdapter;
import com.pritaria.buy.bean.Condiction;
import com.pritaria.buy.bean.Serve;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.dao.domain.Area;
import com.pritaria.buy.dao.domain.Brand;
import com.pritaria.buy.dao.domain.Channel;
import com.pritaria.buy.dao.domain.Goods;
import com.pritaria.buy.dao.domain.Types;
import com.pritaria.buy.service.IAreaService;
import com.pritaria.buy.service.IChannelService;
import com.pritaria.buy.service.IGoodsService;
import com.pritaria.buy.service.ITypesService;
import com.pritaria.buy.service.impl.AreaServiceImpl;
import com.pritaria.buy.service.impl.ChannelServiceImpl;
import com.pritaria.buy.service.impl.GoodsServiceImpl;
import com.pritaria.buy.service.impl.TypesServiceImpl;
import com.pritaria.buy.utils.ShareHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 类名称：TypeListActivity
 * 
 * 类描述：商品分类信息列表
 */
public class TypeListActivity extends BaseActivity implements OnChildClickListener, OnGroupExpandListener {

	// 声明侧滑菜单
	private SlidingMenu menu;
	/**
	 * Root view of the left menu layout; it stays null on the search path, where the menu is never
	 * built.
	 */
	View menuView = null;
	/**
	 * Category list inside the menu; its groups are the subcategories of mType and its children
	 * are their own subcategories.
	 */
	private ExpandableListView eplv;
	// 获取商品店铺信息后刷新列表
	private static final int CHANNEL = 0x000;
	// 初始数据异步线程返回值
	protected static final int INITDATA_SUCCESS = 0x001;
	// 分类列表的适配器
	private ExpandableListViewTypeListAdapter expandableListViewAdapter;
	// 分类大集合
	private List<Types> groups;
	// 分类小集合
	private List<List<Types>> childs;
	// 商品信息列表
	private PullToRefreshExpandableListView mListView;

	// 获取三级分类商品异步线程返回值
	protected static final int GET_TYPE_THREE_GOODS = 0x002;
	// 获取area异步线程返回值
	protected static final int GET_AREA_SUCCESS = 0x003;
	// 获取异步数据失败
	protected static final int GETDATA_ERRO = 0x004;
	/**
	 * Posted when service entries are ready; the handler shows them in the filter panel list.
	 */
	protected static final int GET_SERVER_SUCCESS = 0x005;
	// 品牌信息
	private List<Brand> brands = null;
	// 服务信息
	private List<Serve> serves = null;
	// 商品地区信息
	private List<Area> areas = null;
	// 获取品牌信息异步线程返回值
	protected static final int GET_BRAND_SUCCESS = 0x006;
	// 想要品牌按品牌查询sbalistview适配器
	private ListViewBrandAdapter mbAdapter;
	// 按区域查找商品信息适配器
	private ListViewAreaAdapter maAdapter;
	// 服务列表适配器
	private ListViewServerAdapter msAdapter;

	/**
	 * Posted by updateGoodsList after a brand or district filter returns a new goods list.
	 */
	protected static final int UPDATE_DATA_SUCCESS = 0x007;
	/**
	 * When true, the menu opens right after it is attached; the search path sets it to false.
	 */
	private boolean isOpen = true;

	private boolean isHaveMenu = true;// 标识符：指代是否需要菜单

	/** 显示商品信息 */
	private ExpandableListView refreshableView;
	/** 商品信息集合 */
	private List<Goods> goodsList;
	/** 商品列表数据适配器 */
	private ExpandableListViewGoodsListAdapter mAdapter;
	/** 上拉加载 */
	protected static final int BOTTOM_LOAD_SUCESS = 0x008;
	/** 现在区域 */
	private Area mArea;
	/** 某商品的所有商品店铺信息 */
	private HashMap<Integer, List<Shop>> shopsMap = new HashMap<Integer, List<Shop>>();

	/** 渠道服务接口 */
	private IChannelService channelService;
	/** 分类信息 */
	private Types mType;

	/** 商品服务接口 */
	private IGoodsService goodsService;
	/** 标题 */
	private String stringtitle;

	boolean isFromSearch = false; // 判断是否来自搜索界面
	/** 用于更新数据的Handler */
	private Handler handler = new Handler() {
		// Runs on the thread that created the activity, so every branch may touch views. Workers
		// only set fields and then send one of the codes declared above, and each case reads the
		// fields its sender wrote before sending.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANNEL:
				// CHANNEL: a shop list has just been stored in shopsMap for the tapped group, so a
				// redraw lets the expanded group show it.
				mAdapter.notifyDataSetChanged();
				break;
			case INITDATA_SUCCESS:
				// The category adapter is rebuilt from the fresh groups and childs, while the
				// goods adapter is created once and only refreshed on later loads.
				expandableListViewAdapter = new ExpandableListViewTypeListAdapter(getApplicationContext(), groups,
						childs);
				eplv.setAdapter(expandableListViewAdapter);
				if (mAdapter == null) {
					mAdapter = new ExpandableListViewGoodsListAdapter(TypeListActivity.this, goodsList, shopsMap);
					refreshableView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged(refreshableView);
				}
				progressDialog.dismiss();
				break;
			case GET_TYPE_THREE_GOODS:
				// The title becomes the chosen category name. With a menu, toggle flips it shut,
				// since it is open while the user picks a subcategory.
				setTitle(stringtitle);
				if (isHaveMenu) {
					menu.toggle();
				}

				// 列表换了，按行号存的店铺不再对得上
				shopsMap.clear();
				if (mAdapter == null) {
					mAdapter = new ExpandableListViewGoodsListAdapter(TypeListActivity.this, goodsList, shopsMap);
					refreshableView.setAdapter(mAdapter);
				} else {
					// The adapter holds the list reference it was given, and the goodsList field
					// now points to a new list, so the new list must be handed over before the
					// refresh.
					mAdapter.setGoodsList(goodsList);
					mAdapter.notifyDataSetChanged(refreshableView);
				}
				progressDialog.dismiss();
				break;
			case GET_BRAND_SUCCESS:
				// The brand, service and area adapters are each created once and then reused with
				// new data; whichever is set on sbalistView decides how bsaItemClickListener
				// treats a click.
				if (mbAdapter == null) {
					mbAdapter = new ListViewBrandAdapter(getApplicationContext(), brands);
				}
				mbAdapter.setBrands(brands);
				sbalistView.setAdapter(mbAdapter);
				break;
			case GET_SERVER_SUCCESS:
				// A null service list is replaced by an empty one before it reaches the adapter.
				if (serves == null) {
					serves = new ArrayList<Serve>();
				}
				if (msAdapter == null) {
					msAdapter = new ListViewServerAdapter(getApplicationContext(), serves);
				}
				msAdapter.setServes(serves);
				sbalistView.setAdapter(msAdapter);
				break;
			case GET_AREA_SUCCESS:
				if (maAdapter == null) {
					maAdapter = new ListViewAreaAdapter(getApplicationContext(), areas);
				}
				maAdapter.setAreas(areas);
				sbalistView.setAdapter(maAdapter);
				break;
			case GETDATA_ERRO:
				// The dialog is dismissed after the toast, so a failed load does not leave it
				// showing.
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_8), Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				break;

			case UPDATE_DATA_SUCCESS:
				// 列表换了，按行号存的店铺不再对得上
				shopsMap.clear();
				if (mAdapter == null) {
					mAdapter = new ExpandableListViewGoodsListAdapter(TypeListActivity.this, goodsList, shopsMap);
				} else {
					mAdapter.setGoodsList(goodsList);
					mAdapter.notifyDataSetChanged(refreshableView);
				}
				break;
			case BOTTOM_LOAD_SUCESS:
				// 首次加载完成前还没有适配器
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				// Ends the pull-to-refresh animation that onRefresh started.
				mListView.onRefreshComplete();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	/** 商品的当前的的group位置 */
	private int goodsPosition;
	/**
	 * Shared by the long loads: it is shown before a worker starts and dismissed by the handler.
	 */
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog and the menu object are created before any init step, because
		// initSlidingMenu, onGroupClick and the animators all use them.
		progressDialog = new ProgressDialog(TypeListActivity.this);
		progressDialog.setMessage(getString(R.string.dialog_msg_info_20));
		progressDialog.setCanceledOnTouchOutside(false);
		menu = new SlidingMenu(TypeListActivity.this);
		setContentView(R.layout.activity_type_list);
		Intent intent = getIntent();
		// from selects the start path. search opens no menu, hides the filter bar and keeps the
		// search keyword, while gojiangyou takes the area from the intent. Both read the category
		// from the type extra.
		String from = intent.getStringExtra("from");
		if (from != null) {
			if (from.equals("search")) {
				isOpen = false;
				isHaveMenu = false;
				isFromSearch = true;
				mType = (Types) intent.getSerializableExtra("type");
				stringtitle = mType.getName();
				mArea = ShareHelper.getCurrentArea(getApplicationContext());
				// 获取搜索关键字
				searchKey = intent.getStringExtra("keyName");
			} else if (from.equals("gojiangyou")) {
				mType = (Types) intent.getSerializableExtra("type");
				stringtitle = mType.getName();
				mArea = (Area) intent.getSerializableExtra("area");
			}
		}
		// Order matters here: initTop and initContentListView find the views that the later loads
		// fill, and initSlidingMenu starts those loads.
		initHeader(0, stringtitle, 0);
		initTop();
		initContentListView();
		initSlidingMenu();

	}

	/**
	 * 初始化slidingmenu
	 */
	private void initSlidingMenu() {
		// With a menu, the subcategory tree and first-level goods load through initData; without
		// one, goods load straight from the search conditions.
		if (isHaveMenu) {
			menu.setMode(SlidingMenu.LEFT);
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
			menu.setFadeDegree(0.35f);
			menu.attachToActivity(TypeListActivity.this, SlidingMenu.SLIDING_WINDOW);
			// 实例化menu的引用
			menuView = inflater.inflate(R.layout.menu_type_left_menu, null);// 左侧菜单
			menu.setMenu(menuView);
			if (isOpen) {
				menu.toggle(true);
			}
			eplv = (ExpandableListView) menuView.findViewById(R.id.type_mobile_eplv);
			// initData starts only after eplv is found, because its INITDATA_SUCCESS case sets an
			// adapter on eplv.
			initData();
			eplv.setOnGroupExpandListener(this);
			// 为ListView列表项设置监听器
			eplv.setOnChildClickListener(this);
		} else {
			searchResultData();
		}
	}

	/**
	 * 是跳转搜索结果数据放在这个方法下面
	 */
	private void searchResultData() {
		// Loads goods that match the search key within the category and area, then posts
		// GET_TYPE_THREE_GOODS on success or GETDATA_ERRO on any exception.
		progressDialog.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (goodsService == null) {
						goodsService = new GoodsServiceImpl(getApplicationContext());
					}
					// 更新的时候要获取的信息的约束选项
					Condiction con = new Condiction();
					con.setClassId(mType.getId() + "");
					con.setClassType(mType.getLevel());
					// A level-3 area is replaced by its father area, marked level 2. For example,
					// an area with level 3 and father 12 becomes area 12 at level 2, and the query
					// uses that wider area.
					if (mArea.getLevel() == 3) {
						mArea = new AreaServiceImpl(TypeListActivity.this).getAreaById(mArea.getFather());
						mArea.setLevel(2);
					}
					con.setShopLocal(mArea.getId() + "");
					con.setLocalType(mArea.getLevel());
					con.setName(searchKey);
					// 根据修改后的条件查询商品
					goodsList = goodsService.getGoodsListByShopAndTypes(con, 2);
					// A null result becomes an empty list, so the adapter is given a list.
					if (goodsList == null) {
						goodsList = new ArrayList<Goods>();
					}
					handler.sendEmptyMessage(GET_TYPE_THREE_GOODS);
				} catch (Exception e) {
					handler.sendEmptyMessage(GETDATA_ERRO);
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		progressDialog.show();
		new Thread(new Runnable() {

			public void run() {
				// Builds a two-level tree: groups holds the direct subcategories of mType, and
				// childs.get(i) holds the subcategories of groups.get(i), so both lists share one
				// index.
				service = new TypesServiceImpl(TypeListActivity.this.getApplicationContext());
				groups = service.getTypes(mType.getId());
				childs = new ArrayList<List<Types>>();
				for (int i = 0; i < groups.size(); i++) {
					childs.add(service.getTypes(groups.get(i).getId()));
				}
				goodsService = new GoodsServiceImpl(getApplicationContext());
				int typeId = mType.getId();
				// A failed goods query posts the error, but the code continues and also posts
				// INITDATA_SUCCESS, so the category menu still appears, with an empty goods list
				// if none was loaded.
				try {
					goodsList = goodsService.getOneLevelGoodsList(typeId, mArea.getId(), 2);
				} catch (Exception e) {
					handler.sendEmptyMessage(GETDATA_ERRO);
					e.printStackTrace();
				}
				if (goodsList == null) {
					goodsList = new ArrayList<Goods>();
				}

				handler.sendEmptyMessage(INITDATA_SUCCESS);
			}
		}).start();
	}

	/**
	 * 商品信息列表
	 */
	private void initContentListView() {
		// 查找控件
		mListView = (PullToRefreshExpandableListView) findViewById(R.id.type_listview);
		// 设置下拉刷新
		mListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.message_info_79));
		mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.message_info_80));
		mListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.message_info_81));
		// 设置上拉下载
		mListView.setOnRefreshListener(new OnRefreshListener<ExpandableListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// A pull only waits one second and then posts BOTTOM_LOAD_SUCESS; no data is
				// fetched here, so the list is just redrawn.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
						handler.sendEmptyMessage(BOTTOM_LOAD_SUCESS);
					}
				}).start();
			}

		});
		refreshableView = mListView.getRefreshableView();
		// 设置条目焦点的时候，其他条目收起
		refreshableView.setOnGroupExpandListener(new OnGroupExpandListener() {
			// Keeps one goods group open at a time: expanding a group collapses all others, so at
			// most one shop list is visible.
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < mAdapter.getGroupCount(); i++) {
					if (groupPosition != i) {
						refreshableView.collapseGroup(i);
					}
				}
			}
		});
		// 为ExpandableListView设置点击监听事件
		refreshableView.setOnGroupClickListener(onGroupClickListener);
	}

	/**
	 * A tap that expands a goods group loads that item's channels for the current area, turns them
	 * into Shop rows and caches them under the group position. A tap that collapses the group
	 * restores full-screen swiping of the menu.
	 */
	OnGroupClickListener onGroupClickListener = new OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
			goodsPosition = groupPosition;
			if (!parent.isGroupExpanded(groupPosition)) {
				// While a group is open, the menu responds only to touches at the screen margin,
				// so swipes over the open list do not drag it.
				menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

				new Thread(new Runnable() {
					@Override
					public void run() {
						if (channelService == null) {
							channelService = new ChannelServiceImpl(getApplicationContext());
						}
						List<Channel> list = null;
						try {
							// The final groupPosition is used here, as goodsPosition may already
							// hold a later tap's group.
							int goodsId = goodsList.get(groupPosition).getId();
							String areaId = mArea.getId() + "";
							// The channel query always uses area type 2 with the current area's
							// id.
							int areaType = 2;
							list = channelService.getChannelListByGoodId(goodsId + "", areaId, areaType, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (list != null && list.size() > 0) {
							List<Shop> shops = new ArrayList<Shop>();
							for (int i = 0; i < list.size(); i++) {
								Channel channel = list.get(i);
								Shop shop = new Shop();
								shop.setShopId(channel.getId() + "");
								shop.setShopName(channel.getName());
								// 描述
								shop.setShopAddress(channel.getDetailAdd());
								// An empty price string leaves the shop price unset instead of
								// being parsed.
								if (!"".equals(channel.getPrice())) {
									shop.setPrice(Double.valueOf(channel.getPrice()));
								}
								shop.setDist(channel.getDist());
								shop.setFather(channel.getFather() + "");
								double lat = channel.getLat();
								double lng = channel.getLng();
								LatLng latLng = new LatLng(lat, lng);
								LatLng desLatLng = new LatLng(mArea.getLat(), mArea.getLng());
								// Straight-line distance from AMapUtils between the channel's
								// coordinates and the current area's coordinates; it is stored
								// next to the server-supplied dist.
								float distance = AMapUtils.calculateLineDistance(latLng, desLatLng);
								shop.setDistance(distance);
								shop.setgId(channel.getgId());
								shops.add(shop);
							}
							// Shops are sorted by Shop's own ordering before they are cached.
							Collections.sort(shops);
							// Only the first list fetched for a position is kept, yet a repeat
							// fetch for the same group still triggers a redraw.
							if (!shopsMap.containsKey(groupPosition)) {
								shopsMap.put(groupPosition, shops);
							}
							Message msg = new Message();
							msg.what = CHANNEL;
							handler.sendMessage(msg);
						}
					}
				}).start();
			} else {
				menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			}
			// Returning false lets ExpandableListView expand or collapse the group itself, which
			// then triggers the one-open-group rule.
			return false;
		}
	};

	/**
	 * Category service, created by initData on its worker thread.
	 */
	private ITypesService service;

	/**
	 * Keyword from the search screen; it is used only when building the search conditions.
	 */
	private String searchKey;

	/**
	 * 侧滑title标题部分
	 */
	private LinearLayout sba_left_lLayout, sba_bg_lLayout;

	/**
	 * One filter panel list is reused for brands, services and districts; its current adapter
	 * tells the click listener which filter applies.
	 */
	private ListView sbalistView;
	// 侧滑列表的进出动画
	private ObjectAnimator objectAnimatorIn, objectAnimatorOut;

	private RadioButton rb_else;

	private void initTop() {
		sbalistView = (ListView) findViewById(R.id.type_list_sbalistview);
		sbalistView.setOnItemClickListener(bsaItemClickListener);
		sba_bg_lLayout = (LinearLayout) findViewById(R.id.type_list_sba_bg_ll);
		DisplayMetrics metrics = getDisplayMetrics();

		sba_left_lLayout = (LinearLayout) findViewById(R.id.type_list_sba_left);
		// Slides the panel in from two thirds of the screen width to the left. On a 1080-pixel
		// screen it starts at -720 and ends at 0.
		objectAnimatorIn = ObjectAnimator.ofFloat(sba_left_lLayout, "translationX", new float[] { -metrics.widthPixels
				* 2 / 3, 0 });
		objectAnimatorIn.setDuration(300);
		objectAnimatorIn.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// While either animation runs, the background and the list ignore taps, so no
				// second slide or filter can start mid-slide.
				sba_bg_lLayout.setClickable(false);
				sbalistView.setEnabled(false);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				sba_bg_lLayout.setClickable(true);
				sbalistView.setEnabled(true);
			}
		});
		// Slides the panel out by half the width plus 30 pixels: on a 1080-pixel screen it moves
		// from 0 to -570, then the end listener hides it.
		objectAnimatorOut = ObjectAnimator.ofFloat(sba_left_lLayout, "translationX", new float[] { 0,
				-metrics.widthPixels / 2 - 30 });
		objectAnimatorOut.setDuration(300);
		objectAnimatorOut.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				sba_bg_lLayout.setClickable(false);
				sbalistView.setEnabled(false);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				sba_bg_lLayout.setVisibility(View.GONE);
				// Checking the else button resets the radio group, so the brand or district button
				// can be checked again to reopen the panel. Menu sliding, disabled on open, is
				// restored here.
				rb_else.setChecked(true);
				menu.setSlidingEnabled(true);

				sba_bg_lLayout.setClickable(true);
				sbalistView.setEnabled(true);
			}

		});
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.type_list_rg);
		// On the search path no brand or district filter can be chosen.
		if (isFromSearch) {
			radioGroup.setVisibility(View.GONE);
		}
		rb_else = (RadioButton) findViewById(R.id.type_rb_else);
		radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
		sba_bg_lLayout.setOnClickListener(sbaClickListener);
	}

	/**
	 * 按更新后的条件重新查找商品信息，并刷新商品列表
	 */
	private void updateGoodsList(Condiction con) {
		// Runs on a worker thread started by a panel click and relies on goodsService having been
		// created by an earlier load.
		try {
			List<Goods> result = goodsService.getGoodsListByShopAndTypes(con, 2);

			// An empty result is shown as an empty list; a null result keeps the current list and
			// sends no message. Exceptions send the error message instead.
			if (result != null) {
				goodsList = result;
				handler.sendEmptyMessage(UPDATE_DATA_SUCCESS);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(GETDATA_ERRO);
		}
	}

	RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each filter button opens the panel and loads its list on a worker thread; the
			// handler then sets the matching adapter on sbalistView.
			if (checkedId == R.id.type_rb_brand) {// 品牌
				startLeftAnimationsba();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							brands = goodsService.getBrandList(mType.getId(), null, null, mType.getLevel());// 获取Brand信息放在子线程
							handler.sendEmptyMessage(GET_BRAND_SUCCESS);
						} catch (Exception e) {
							// A failed brand load shows the error message, and the panel keeps its
							// previous list.
							e.printStackTrace();
							handler.sendEmptyMessage(GETDATA_ERRO);
						}
					}
				}).start();
			} else if (checkedId == R.id.type_rb_area) {// 区域
				startLeftAnimationsba();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Loads the level-3 areas under the current area, passing the stored ywbs
						// value.
						IAreaService areaService = new AreaServiceImpl(getApplicationContext());
						String ywbs = ShareHelper.getYwbs1(getApplicationContext());
						areas = areaService.getTwonList(mArea.getId(), 3, ywbs);
						handler.sendEmptyMessage(GET_AREA_SUCCESS);
					}
				}).start();
			} else {// else
				// Any other button, including the one checked after the close animation, only
				// hides the panel.
				sba_bg_lLayout.setVisibility(View.GONE);
			}
		}

		private void startLeftAnimationsba() {
			// Only a hidden panel is animated in, so switching between brand and district while it
			// is open just swaps the list. Menu sliding stays disabled while the panel shows.
			if (sba_bg_lLayout.getVisibility() == View.GONE) {
				sba_bg_lLayout.setVisibility(View.VISIBLE);
				objectAnimatorIn.start();
				menu.setSlidingEnabled(false);
			}
		}
	};

	/**
	 * 渐变背景，点击返回
	 */
	View.OnClickListener sbaClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Tapping the dimmed background closes the panel; when the out animation ends, it
			// hides the panel and re-enables the menu.
			objectAnimatorOut.start();
		}
	};
	// 品牌编号
	private String conBrandid = null;
	private String conAreaid = null;
	/**
	 * One condition object is shared by all panel clicks, so a brand choice and a district choice
	 * add up across clicks until the no-limit row resets one of them.
	 */
	private Condiction con = new Condiction();
	/**
	 * 商品品牌名称列表的点击条目监听
	 */
	AdapterView.OnItemClickListener bsaItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// 1.获取listview的适配器brandadapter
			ListAdapter adapter = sbalistView.getAdapter();
			// 2.声明获取商品的约束属性condiction
			con.setClassId(mType.getId() + "");
			con.setClassType(mType.getLevel());
			// 3.判断获得的适配器实例
			if (adapter instanceof ListViewBrandAdapter) {
				// 4.判断点击的是是否是“不限”
				if (position == 0) {// 不限
					conBrandid = null;// 指定商品品牌为null
				} else {// 获取品牌信息
					// Row 0 is the no-limit row, so list rows are shifted by one: clicking row 3
					// reads brands.get(2).
					Brand brand = brands.get(position - 1);
					conBrandid = brand.getId() + "";
				}
				// 5.重新设置con约束对象，再次获取商品信息
				con.setBrandId(conBrandid);
				new Thread(new Runnable() {
					@Override
					public void run() {
						updateGoodsList(con);
					}
				}).start();

			} else if (adapter instanceof ListViewAreaAdapter) {
				if (position == 0) {// 不限，按市区查询
					// No limit falls back to the current area at level 2, while a picked district
					// filters at level 3.
					con.setShopLocal(mArea.getId() + "");
					con.setLocalType(2);
				} else {// 获取区域信息
					Area area = areas.get(position - 1);
					con.setShopLocal(area.getId() + "");
					con.setLocalType(3);
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						updateGoodsList(con);
					}
				}).start();
			}
			// The panel closes on any click, even when the adapter is neither the brand nor the
			// district one and no query runs.
			objectAnimatorOut.start();
		}
	};

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, final int childPosition, long id) {
		// childs is indexed like groups, so the click positions pick the subcategory directly. It
		// is marked level 3 and becomes the mType that later filters use.
		mType = childs.get(groupPosition).get(childPosition);
		mType.setLevel(3);
		stringtitle = mType.getName();
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					IAreaService areaService = new AreaServiceImpl(getApplicationContext());
					// The goods query uses the level-2 area above mArea rather than mArea itself.
					Area level2Area = areaService.getArea2Level(mArea);
					goodsList = goodsService.getThreeLevelGoodsList(mType.getId(), level2Area.getId(), 2);
					handler.sendEmptyMessage(GET_TYPE_THREE_GOODS);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(GETDATA_ERRO);
				}

			}
		}).start();
		return false;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// Applies the same one-open-group rule as the goods list to the category menu.
		for (int i = 0; i < expandableListViewAdapter.getGroupCount(); i++) {
			if (groupPosition != i) {
				eplv.collapseGroup(i);
			}
		}

	}

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
	}

	/**
	 * onResume and onPause only delegate to BaseActivity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
