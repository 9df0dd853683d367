/*
 * Shows the goods a shop lists under one category, with a slide-in panel for filtering by brand or
 * by serve option. onCreate reads the Types and Shop extras, then builds the header, the top
 * filter bar and the pull-to-refresh list before starting a background load. Each service call
 * runs on its own Thread and reports back through the Handler with one of the integer codes, so
 * adapters and views are touched only there. Choosing a panel row builds a Condiction, reloads the
 * goods through updateGoodsList and slides the panel out.
 */
package com.pritaria.buy.activitys;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.pritaria.buy.R;
import com.pritaria.buy.adapter.ListViewBrandAdapter;
import com.pritaria.buy.adapter.ListViewGoodsListAdapter;
import com.pritaria.buy.adapter.ListViewServerAdapter;
import com.pritaria.buy.bean.Condiction;
import com.pritaria.buy.bean.Serve;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.dao.domain.Brand;
import com.pritaria.buy.dao.domain.Goods;
import com.pritaria.buy.dao.domain.Types;
import com.pritaria.buy.service.IGoodsService;
import com.pritaria.buy.service.impl.GoodsServiceImpl;
import com.pritaria.buy.utils.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 店内选购，店铺中类型所有商品列表
 */
public class ShopGoActivity extends BaseActivity {

	/**
	 * The search icon in the header opens SearchActivity through loadUI, passing "from" and
	 * "shopdeatail".
	 */
	@Override
	protected void onRightClick() {
		loadUI(SearchActivity.class, "from", "shopdeatail");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopgo);
		Intent intent = getIntent();
		if (intent != null) {
			mTypes = (Types) intent.getSerializableExtra("types");
			mShop = (Shop) intent.getSerializableExtra("shop");
		}
		// mTypes and mShop must both arrive as extras: mTypes is read right here for the title,
		// and both feed every later load.
		initHeader(0, mTypes.getName(), R.drawable.ic_search);
		// Views are built before the first load starts because the INITDATA_SUCCESS branch sets
		// the adapter on mListView and dismisses progressDialog.
		initTop();
		initListView();
		progressDialog = new ProgressDialog(this);
		initFirstData();
	}

	/**
	 * 第一次加载数据
	 */
	private void initFirstData() {
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The service is created on this worker thread and stored in the field that
				// updateGoodsList and the filter listeners reuse.
				mGoodsService = new GoodsServiceImpl(getApplicationContext());
				int typeId = mTypes.getId();
				try {
					Condiction con = new Condiction();
					con.setShopId(mShop.getShopId());
					con.setClassId(typeId + "");
					// The first load always queries with class type 3, while filter reloads use
					// mTypes.getLevel().
					con.setClassType(3);
					goodsList = mGoodsService.getGoodsListByShopAndTypes(con, 1);
				} catch (Exception e) {
					Message msg = new Message();
					e.printStackTrace();
					msg.obj = e.getMessage() + "";
					msg.what = GETDATA_ERRO;
					handler.sendMessage(msg);
				}
				// After a failure both GETDATA_ERRO and INITDATA_SUCCESS are sent, so the toast
				// shows and the list is still bound, to an empty goodsList.
				if (goodsList == null) {
					goodsList = new ArrayList<Goods>();
				}
				handler.sendEmptyMessage(INITDATA_SUCCESS);
			}
		}).start();
	}

	/**
	 * listView
	 */
	private void initListView() {
		mListView = (PullToRefreshListView) findViewById(R.id.shopgo_lv);
		mListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.message_info_79));// 设置下拉刷新的label
		mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.message_info_80));// 正在刷新的 label
		mListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.message_info_81));// 释放刷新的label
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling fetches nothing: the thread waits one second, then BOTTOM_LOAD_SUCESS
				// redraws the current rows and closes the refresh indicator.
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
		refreshableView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(ShopGoActivity.this,
								GoodsDetailActivity.class);

						// Row positions run one ahead of goodsList, so position 1 opens
						// goodsList.get(0). The chosen goods id is stored on the shared mShop
						// before it is passed on.
						Goods goods = goodsList.get(position - 1);
						intent.putExtra("goods", goods);
						mShop.setgId(goods.getgId());
						intent.putExtra("shop", mShop);
						startActivity(intent);
					}
				});
	}

	/**
	 * 初始化top菜单
	 */
	private void initTop() {
		sblistView = (ListView) findViewById(R.id.shopgo_sbalistview);
		// 设置item点击监听
		sblistView.setOnItemClickListener(bsaItemClickListener);
		sb_bg_lLayout = (LinearLayout) findViewById(R.id.shopgo_sba_bg_ll);
		DisplayMetrics metrics = getDisplayMetrics();
		sb_left_lLayout = (LinearLayout) findViewById(R.id.shopgo_sba_left);
		// On a 1080-pixel-wide screen the panel slides in from -720 to 0 and out from 0 to -570,
		// each over 300 ms.
		objectAnimatorIn = ObjectAnimator.ofFloat(sb_left_lLayout,
				"translationX", -metrics.widthPixels * 2 / 3, 0);
		objectAnimatorIn.setDuration(300);
		objectAnimatorOut = ObjectAnimator.ofFloat(sb_left_lLayout,
				"translationX", 0, -metrics.widthPixels / 2 - 30);
		objectAnimatorOut.setDuration(300);
		objectAnimatorOut.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// Hiding the background as the slide-out begins is what lets startLeftAnimationsba
				// show the panel again next time.
				sb_bg_lLayout.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Checking rb_else resets the radio group so tapping brand or top sales again
				// fires onCheckedChanged; rb_else's id matches neither branch there, so no load
				// starts.
				rb_else.setChecked(true);
			}
		});
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.shopgo_rg);
		rb_else = (RadioButton) findViewById(R.id.type_rb_else);
		rb_up_sales = (RadioButton) findViewById(R.id.shopgo_rb_topsales);
		// rg的点击监听
		radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
		// 整个类型的点击侦听
		sb_bg_lLayout.setOnClickListener(sbClickListener);
	}

	/**
	 * 开始左边菜单的动画
	 */
	private void startLeftAnimationsba() {
		// The visibility check keeps a later result from replaying the slide-in while the panel is
		// already open.
		if (sb_bg_lLayout.getVisibility() == View.GONE) {
			sb_bg_lLayout.setVisibility(View.VISIBLE);
			objectAnimatorIn.start();
		}
	}

	/**
	 * 顶部布局弹出的时候的点击事件
	 */
	View.OnClickListener sbClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tapping the background around the panel closes it without changing the filter.
			objectAnimatorOut.start();
		}
	};

	/**
	 * 数据加载
	 */
	private void updateGoodsList(Condiction con) {
		// Runs on a worker thread started by bsaItemClickListener; its results reach the list only
		// through the handler.
		try {
			List<Goods> result = mGoodsService.getGoodsListByShopAndTypes(con,
					1);
			// An empty result is shown as an empty list; a null result leaves the current list on
			// screen and sends no message.
			if (result != null) {
				// 添加数据
				goodsList = result;
				handler.sendEmptyMessage(UPDATE_DATA_SUCCESS);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = GETDATA_ERRO;
			String info = e.getMessage();
			if (StringUtils.isEmpty(info)) {
				info = getString(R.string.message_info_8);
			}
			msg.obj = info;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 第一次获取数据启动
	 */
	protected static final int INITDATA_SUCCESS = 1;
	/**
	 * 三级等级的商品加载成功
	 */
	protected static final int GET_TYPE_THREE_GOODS = 2;
	protected static final int GET_AREA_SUCCESS = 3;
	/**
	 * 获取数据失败
	 */
	protected static final int GETDATA_ERRO = 4;
	/**
	 * 默认搜索成功
	 */
	protected static final int GET_SALES_SUCCESS = 5;
	/**
	 * 加载品牌成功
	 */
	protected static final int GET_BRAND_SUCCESS = 6;
	/**
	 * 修改数据成功
	 */
	protected static final int UPDATE_DATA_SUCCESS = 7;
	/**
	 * 最下面加载成功
	 */
	protected static final int BOTTOM_LOAD_SUCESS = 8;

	/**
	 * 商品分类
	 */
	private Types mTypes;

	/**
	 * Written by worker threads and read by the handler and the row click listener; each
	 * replacement is followed by a handler message that binds or refreshes the adapter.
	 */
	private List<Goods> goodsList;
	private PullToRefreshListView mListView;
	private ListView refreshableView;

	/**
	 * 商品服务
	 */
	private IGoodsService mGoodsService;
	private ListViewGoodsListAdapter mAdapter;
	private RadioButton rb_up_sales;
	private RadioButton rb_else;
	/** 整个顶部背景 */
	private LinearLayout sb_bg_lLayout;
	/** 左边的布局，有动画效果 */
	private LinearLayout sb_left_lLayout;

	private Shop mShop;
	ProgressDialog progressDialog;

	/**
	 * 顶部筛选列表
	 */
	private ListView sblistView;
	private ListViewBrandAdapter mbAdapter;
	private List<Serve> serves = null;
	private List<Brand> brands = null;
	private boolean isUpsales = false;
	private ObjectAnimator objectAnimatorIn;
	private ObjectAnimator objectAnimatorOut;

	/**
	 * Created while the activity is constructed, so handleMessage runs on the main thread and is
	 * where worker results are applied to views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INITDATA_SUCCESS:
				// 创建适配器
				progressDialog.dismiss();
				if (goodsList != null) {
					mAdapter = new ListViewGoodsListAdapter(
							getApplicationContext(), goodsList);
					mListView.setAdapter(mAdapter);
				}
				break;
			case GETDATA_ERRO:
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				break;
			case GET_SALES_SUCCESS:
				startLeftAnimationsba();
				sblistView.setAdapter(new ListViewServerAdapter(getApplicationContext(), serves));
				// Each successful load flips the top-sales text colour and isUpsales, so the first
				// load highlights it with title_color and the next returns it to black.
				if (isUpsales) {
					rb_up_sales.setTextColor(Color.BLACK);
					isUpsales = false;
				} else {
					rb_up_sales.setTextColor(getResources().getColor(R.color.title_color));
					isUpsales = true;
				}
				break;
			case GET_BRAND_SUCCESS:
				startLeftAnimationsba();
				// A null brand list becomes an empty one, and the existing brand adapter is reused
				// through setBrands rather than rebuilt.
				if (brands == null) {
					brands = new ArrayList<Brand>();
				}
				if (mbAdapter == null) {
					mbAdapter = new ListViewBrandAdapter(getApplicationContext(),
							brands);
				}
				mbAdapter.setBrands(brands);
				sblistView.setAdapter(mbAdapter);
				break;
			case UPDATE_DATA_SUCCESS:
				// Uses the adapter created by INITDATA_SUCCESS and swaps in the filtered list.
				mAdapter.setGoodsList(goodsList);
				mAdapter.notifyDataSetChanged();
				break;
			case BOTTOM_LOAD_SUCESS:
				// 成功；首次加载完成前还没有适配器
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				mListView.onRefreshComplete();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * 用来做后台的处理
	 */
	RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Both tabs open the same panel but load a different adapter into it;
			// bsaItemClickListener later tells which filter was chosen from that adapter's type.
			if (checkedId == R.id.shopgo_rb_brand) {
				// 点击事件：品牌
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The shop id string is parsed as an integer. A failure here shows the
							// error message.
							brands = mGoodsService.getBrandList(mTypes.getId(),
									Integer.valueOf(mShop.getShopId()), null,
									mTypes.getLevel());
							handler.sendEmptyMessage(GET_BRAND_SUCCESS);
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendMessage(handler.obtainMessage(GETDATA_ERRO, getString(R.string.message_info_8)));
						}
					}
				}).start();
			} else if (checkedId == R.id.shopgo_rb_topsales) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							serves = mGoodsService.getServeList(Integer.valueOf(mShop.getShopId()));
							handler.sendEmptyMessage(GET_SALES_SUCCESS);
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = GETDATA_ERRO;
							String info = e.getMessage();
							if (StringUtils.isEmpty(info)) {
								info = getString(R.string.message_info_8);
							}
							msg.obj = info;
							handler.sendMessage(msg);
						}
					}
				}).start();
			}
		}
	};
	/** 品牌筛选的id */
	private String conBrandid = null;
	private String conServeid = null;

	/**
	 * 顶部的listview的选择监听
	 */
	AdapterView.OnItemClickListener bsaItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ListAdapter adapter = sblistView.getAdapter();
			final Condiction con = new Condiction();
			con.setShopId(mShop.getShopId());
			con.setClassId(mTypes.getId() + "");
			con.setClassType(mTypes.getLevel());
			// 设置品牌筛选
			if (conBrandid != null) {
				con.setBrandId(conBrandid);
			}
			if (adapter instanceof ListViewBrandAdapter) {
				// Row 0 is the entry that clears the filter; other rows map to brands or serves at
				// position - 1.
				if (position == 0) {
					con.setBrandId(null);
				} else {
					Brand brand = brands.get(position - 1);
					con.setBrandId(brand.getId() + "");
				}
				// Remembered for later clicks; choosing row 0 stores null and drops the brand
				// filter.
				conBrandid = con.getBrandId();
				new Thread(new Runnable() {
					@Override
					public void run() {
						updateGoodsList(con);
					}
				}).start();
			} else if (adapter instanceof ListViewServerAdapter) {
				// The Condiction is new on each click, so its serve list holds at most the one
				// serve chosen now; earlier serve choices are not kept.
				if (position == 0) {
					List<Integer> serveIds = con.getServes();
					serveIds.clear();
				} else {
					Serve serve = serves.get(position - 1);
					List<Integer> serveIds = con.getServes();
					serveIds.add(serve.getId());
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						updateGoodsList(con);
					}
				}).start();
			}
			// Closes the panel whichever adapter is shown.
			objectAnimatorOut.start();
		}
	};
}
