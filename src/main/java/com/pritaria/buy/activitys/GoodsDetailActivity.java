/*
 * Shows one product's details. The Goods and Shop come from the launching Intent and are converted
 * into a cart Product. Full details, favorite status and per-option prices are then loaded on
 * background threads, which post results to a Handler that updates the views. Choosing a value in
 * one attribute group enables only the matching values in the other groups, and once every group
 * is settled the choices are written into the Product and its price and stock are fetched. Buy-now
 * submits a one-item temporary cart as an order, add-to-cart stores the Product through the cart
 * service, and the header's right button toggles the favorite.
 */
package com.pritaria.buy.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pritaria.buy.Constant;
import com.pritaria.buy.R;
import com.pritaria.buy.bean.Order;
import com.pritaria.buy.bean.Product;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.bean.ShopCart;
import com.pritaria.buy.dao.domain.Goods;
import com.pritaria.buy.dao.domain.GoodsAtt;
import com.pritaria.buy.dao.domain.GoodsNorms;
import com.pritaria.buy.engine.OrderManager;
import com.pritaria.buy.service.IGoodsService;
import com.pritaria.buy.service.IOrderService;
import com.pritaria.buy.service.IShopCartService;
import com.pritaria.buy.service.IUserService;
import com.pritaria.buy.service.impl.GoodsServiceImpl;
import com.pritaria.buy.service.impl.OrderServiceImpl;
import com.pritaria.buy.service.impl.ShopCartServiceImpl;
import com.pritaria.buy.service.impl.UserServiceImpl;
import com.pritaria.buy.ui.AddAndSubView;
import com.pritaria.buy.ui.FlowRadioGroup;
import com.pritaria.buy.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoodsDetailActivity extends BaseActivity {

	/**
	 * Taken from product.getgId(), which convertGoods copies from the shop, not from the goods.
	 * addFavorite sends it as the item to favorite.
	 */
	private int gid;
	private Goods goods;
	private Product product;
	private Shop shop;
	private LinearLayout ll_add_sub;
	private TextView tv_name;
	private TextView tv_price;
	private TextView tv_remark;
	private TextView tv_params;
	private LinearLayout layout;
	// 商品属性集合
	private List<GoodsAtt> attList;
	/**
	 * Last page reported by onPageSelected; onPageScrolled uses it as the base position of the
	 * slider.
	 */
	private int mCurrentPageIndex;
	/**
	 * Slider width in pixels: screen width divided by the number of images, e.g. 1080 / 3 = 360.
	 */
	private int mScreen1_3;
	private ImageView mTabline;
	/**
	 * Quantity from the stepper; starts at 1, is copied into every Product made by convertGoods
	 * and is put back into the stepper in onResume.
	 */
	private int productbuyCount = 1;
	private TextView tv_inventory;
	/**
	 * Currency prefix placed in front of every price shown.
	 */
	private String mark = "";
	private AddAndSubView addAndSubView;
	/**
	 * Shared by add-to-cart and by the Handler's dismiss calls; gotobuy replaces it with a new
	 * dialog, so later dismissals act on that one.
	 */
	ProgressDialog progressDialog;
	// 商品图片
	private ViewPager viewpager;
	// 图片PagerAdapter
	private GoodsDetailAdapter goodsImageAdapter;
	List<ImageView> imageviews = null;
	IShopCartService cartService;
	private IGoodsService goodsService;
	private IUserService userService;
	/**
	 * Result of checkGoodIsCollection. A positive value shows the filled icon, makes onRightClick
	 * cancel instead of add, and is passed to delFavoriteGoods.
	 */
	private int hasfavoriteProduct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsdetail);
		initHeader(getString(R.string.shopdetail));
		mark = StringUtils.getMoneyF(getApplicationContext());
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.addshopcarting));
		Intent intent = getIntent();
		if (intent != null) {
			goods =  (Goods) intent.getSerializableExtra("goods");
			shop =  (Shop) intent.getSerializableExtra("shop");
		}
		// convertGoods reads shop.getgId(), so both extras must be present before any Product is
		// built; otherwise the screen closes at once.
		if (goods != null && shop != null) {
			product = convertGoods(goods);
			gid = product.getgId();
			// The image pager starts right away from the passed goods id, while initData fetches
			// the full record; widgets and attributes wait for INITDATA_SUCCESS.
			updateisFavorite();
			initViewPager();
			initData();
		} else {
			finish();
		} 
	}

	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The stepper exists only after the details have loaded, so a resume before that does
		// nothing here.
		if (addAndSubView != null) {
			addAndSubView.setNum(productbuyCount);
		}
	}

	/**
	 * Creates userService on first use. cancelFavorite and addFavorite call userService without
	 * creating it, so they depend on this method, started from onCreate, having run first.
	 */
	private void updateisFavorite() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (userService == null) {
						userService = new UserServiceImpl(GoodsDetailActivity.this);
					}
					hasfavoriteProduct = userService.checkGoodIsCollection(product.getgId(), sessionId);
					// initHeader changes views, so it runs on the UI thread rather than on this
					// worker.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (hasfavoriteProduct > 0) {
								initHeader(0, getString(R.string.goodsdetail),
										R.drawable.ic_favorite_true);
							} else {
								initHeader(0, getString(R.string.goodsdetail),
										R.drawable.ic_favorite);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Replaces goods and product with the detailed record. A null result makes convertGoods throw,
	 * which lands in the catch and shows the load error. goodsService is created here, and
	 * initMutilAttr and UpdatePrice later use it.
	 */
	private void initData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				goodsService = new GoodsServiceImpl(getApplicationContext());
				try {
					goods = goodsService.getGoodDetaile(Integer.valueOf(shop.getShopId()), goods.getId(),goods.getgId());
					product = convertGoods(goods);
					if (goods != null) {
						handler.sendEmptyMessage(INITDATA_SUCCESS);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(INITDATA_ERRO);
				} 
			}
		}).start();
	}

	private void initWidget() {
		ll_add_sub = (LinearLayout) findViewById(R.id.goodsdetail_add_sub_ll);
		addAndSubView = new AddAndSubView(this,1);
		addAndSubView.setButtonBgResource(R.drawable.goodsdetail_add, R.drawable.goodsdetail_minus);
		addAndSubView.setNum(productbuyCount);
		ll_add_sub.addView(addAndSubView);
		addAndSubView.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
			
			@Override
			public void onNumChange(View view, int num) {
				// product.getCount() is stock as set by the UPATE_PRICE branch. Stepping above it
				// shows a warning and moves the stepper back one, so the quantity stays within
				// stock.
				if (num>product.getCount()) {
					Toast.makeText(getApplicationContext(), getString(R.string.message_info_87),  Toast.LENGTH_LONG).show();
					addAndSubView.setNum(num-1);
				} else {
					productbuyCount = num;
					product.setProductbuyCount(productbuyCount);
				}
			}
		});
		tv_name = (TextView) findViewById(R.id.goodsdetail_name_tv);
		tv_price = (TextView) findViewById(R.id.goodsdetail_price_tv);
		tv_remark = (TextView) findViewById(R.id.goodsdetail_remark_tv);
		tv_params = (TextView) findViewById(R.id.goodsdetail_params_tv);
		tv_inventory = (TextView) findViewById(R.id.goodsdetail_inventory);
		tv_name.setText(goods.getName());
		tv_price.setText(mark + goods.getPrice() );
		tv_remark.setText(goods.getRemark());
		tv_params.setText(goods.getParams());
		findViewById(R.id.goodsdetail_gobuy).setOnClickListener(this);
		findViewById(R.id.goodsdetail_addshopcart).setOnClickListener(this);
	}
	
	/**
	 * Attribute name to its radio group. Insertion order is display order, so the description
	 * lists attributes in that order. A repeated name replaces the earlier entry, while that
	 * group's views stay on screen.
	 */
	Map<String, FlowRadioGroup> attMap = new LinkedHashMap<String, FlowRadioGroup>();

	// 初始化商品的多个属性
	private void initMutilAttr() {
		// Adds one header-plus-radio-group row per attribute, with one button per value. Each
		// button is tagged with the list the selection listener uses to filter the other groups.
		layout = (LinearLayout) findViewById(R.id.goodsdetail_select_layout);
		attList = goods.getAttList();
		int size = attList.size();
		for (int i = 0; i < size; i++) {
			GoodsAtt goodsAtt = attList.get(i);
			String name = goodsAtt.getName();
			LinearLayout selectLL = (LinearLayout) inflater.inflate(R.layout.layout_header_radiogroup, layout, false);
			TextView tv_name = (TextView) selectLL.findViewById(R.id.radiorg_name);
			FlowRadioGroup flowrg = (FlowRadioGroup) selectLL.findViewById(R.id.flow_rg);
			tv_name.setText(name);
			layout.addView(selectLL);
			List<String> normsList = goodsAtt.getAttrValue();
			int size2 = normsList.size();
			for (int j = 0; j < size2; j++) {
				RadioButton rbView = (RadioButton) inflater.inflate(R.layout.layout_radiobt, flowrg, false);
				// Id is value index * 100 + attribute index; e.g. attribute 1, value 2 gives 201.
				// Ids stay distinct while there are fewer than 100 attributes.
				rbView.setId( j * 100 + i);
				// Looked up by "name:value" text. The listener treats this list as the values in
				// other groups that may be combined with this button.
				List<String> tag = goodsService.getAttValueList(name + ":" + normsList.get(j));
				rbView.setTag(tag);
				rbView.setText(normsList.get(j));
				flowrg.addView(rbView);
			}
			attMap.put(name, flowrg);
			flowrg.setOnCheckedChangeListener(onCheckedChangeListener );
		}
	}

	RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// After clearCheck no id is checked, the lookup finds nothing, and only the
			// completeness check below runs.
			RadioButton rb = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
			if (rb != null) {
				if (rb.isChecked() == false) {
					return;
				}
				List<String> haveatt = (List<String>) rb.getTag();
				Set<Map.Entry<String, FlowRadioGroup>> entrySet = attMap.entrySet();
				Iterator<Map.Entry<String, FlowRadioGroup>> iterator = entrySet.iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, FlowRadioGroup> next = iterator.next();
					FlowRadioGroup flowRadioGroup = next.getValue();
					// Every button in the group just clicked is re-enabled, so the user can still
					// switch to another value there.
					if (flowRadioGroup == group) {
						int childCount = group.getChildCount();
						for(int j = 0 ; j < childCount ;j++ ){
							RadioButton frb =  (RadioButton) group.getChildAt(j);
							if (!frb.isEnabled()) {
								frb.setTextColor(Color.BLACK);
								frb.setEnabled(true);
							}
						}
						continue;
					} else {
						int childCount = flowRadioGroup.getChildCount();
						for(int j = 0 ; j < childCount ;j++ ){
							RadioButton frb =  (RadioButton) flowRadioGroup.getChildAt(j);
							String string = frb.getText().toString();
							// In other groups, values missing from the clicked button's list are
							// grayed and disabled. A disabled button that was checked is
							// unchecked, so no incompatible pair stays selected.
							if (haveatt.contains(string)) {
								if (!frb.isEnabled()) {
									frb.setTextColor(Color.BLACK);
									frb.setEnabled(true);
								}
							} else {
								if(frb.isEnabled()){
									frb.setTextColor(Color.GRAY);
									frb.setEnabled(false);
								}
								if (frb.isChecked()) {
									flowRadioGroup.clearCheck();
								}
							}
						}
					}
				}
			}
			// The Product's chosen attributes are rebuilt from scratch each time all groups are
			// settled. Groups left with every button disabled add nothing.
			if (isCheckedRadioGoupAll()) {
				List<GoodsNorms> goodAttList = product.getGoodAttList();
				goodAttList.clear();
				String describle = "";
				Set<Map.Entry<String, FlowRadioGroup>> entrySet = attMap.entrySet();
				Iterator<Map.Entry<String, FlowRadioGroup>> iterator = entrySet.iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, FlowRadioGroup> entry = iterator.next();
					String key = entry.getKey();
					FlowRadioGroup value = entry.getValue();
					RadioButton valuerb =  (RadioButton) value.findViewById(value.getCheckedRadioButtonId());
					if(valuerb != null){
						GoodsNorms norms = new GoodsNorms();
						norms.setName(key);
						norms.setValue(valuerb.getText().toString());
						goodAttList.add(norms);
						// E.g. groups Color=Red and Size=L give "Color/Red,Size/L,"; the next step
						// drops the trailing comma.
						describle += key + "/" + valuerb.getText().toString() + ",";
					}
				}
				describle = describle.substring(0, describle.length() - 1);
				product.setProductDescrible(describle);
				// 更新价格
				UpdatePrice();
			}
		}
	};

	/**
	 * 判断是否全部都选中了
	 */
	private boolean isCheckedRadioGoupAll() {
		Set<Map.Entry<String, FlowRadioGroup>> entrySet = attMap.entrySet();
		Iterator<Map.Entry<String, FlowRadioGroup>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, FlowRadioGroup> next = iterator.next();
			FlowRadioGroup group = next.getValue();
			if (group.getCheckedRadioButtonId() == -1) {
				int childCount = group.getChildCount();
				for (int i = 0; i < childCount; i++) {
					RadioButton rb = (RadioButton) group.getChildAt(i);
					if (rb.isEnabled()) {
						return false;
					}
				}
			}
		}
		return true;
	}

	protected static final int INITDATA_SUCCESS = 0;
	protected static final int ADD_SHOPCART_SUCCESS = 1;
	protected static final int INITDATA_ERRO = 2;
	protected static final int UPATE_PRICE = 3;
	protected static final int COMMIT_ORDER_SUCCESS = 4;
	/**
	 * Created on the main thread, so every case runs there. Worker threads report only through
	 * these message codes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INITDATA_SUCCESS:
				// Widgets come before attributes because both read the goods record that initData
				// just replaced.
				initWidget();
				// 初始化商品属性
				initMutilAttr();
				break;
			case ADD_SHOPCART_SUCCESS:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Intent intent = new Intent(GoodsDetailActivity.this, ShoppingCartActivity.class);
				intent.putExtra("from", "goodsdetail");
				GoodsDetailActivity.this.startActivity(intent);
				break;
			case INITDATA_ERRO:
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_12), Toast.LENGTH_LONG).show();
				break;
			case UPATE_PRICE:
				// The price lookup bundle carries price, count (stock) and id (the attribute
				// combination), and all three are written into the Product. The stepper and both
				// purchase paths compare against this count.
				Bundle bundle = (Bundle) msg.obj;
				Double price = bundle.getDouble("price");
				int count = bundle.getInt("count");
				product.setAttId(bundle.getString("id"));
				product.setProductPrice(price);
				product.setCount(count);
				tv_price.setText(mark + price);
				if (tv_inventory.getVisibility() !=View.VISIBLE) {
					tv_inventory.setVisibility(View.VISIBLE);
				}
				tv_inventory.setText(getString(R.string.tv_size_6)+count);
				break;
			case COMMIT_ORDER_SUCCESS:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// The temporary cart is cleared only after the order was accepted, and this screen
				// closes so back does not return to it.
				ShopCart.tempCart.clear();
				loadUI(ConfirmOrderActivity.class);
				finish();
				break;
			// SERVICE_ERROR_CODE is posted by the order-submit and add-to-cart threads and carries
			// the error text in obj.
			case SERVICE_ERROR_CODE:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

	};

	// 修改价格
	protected void UpdatePrice() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Uses the combination just stored by the selection listener. A failure shows
					// the same message as a failed detail load.
					Bundle bundle = goodsService.getPriceIdAndCount(product.getAttValueGroup());
					Message msg = new Message();
					msg.obj = bundle;
					msg.what = UPATE_PRICE;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(INITDATA_ERRO);

				}
			}
		}).start();
	}

	/**
	 * Both purchase buttons were registered in initWidget, so they respond only after the details
	 * have loaded.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.goodsdetail_gobuy:
			gotobuy();
			break;
		case R.id.goodsdetail_addshopcart:
			addShopCart();
			break;

		default:
			break;
		}
	}

	// 立即购买
	private void gotobuy() {
		if (isCheckedRadioGoupAll()) {
			if (goods!=null) {
				if (!goods.isAllowBy()) {
					Toast.makeText(getApplicationContext(), getString(R.string.message_info_12), Toast.LENGTH_LONG).show();
				} else {
					if (product == null) {
						product = convertGoods(goods);
					}
					// Only price is checked here, not stock. The description is the one built by
					// the selection listener.
					if (product.getProductPrice() <= 0) {
						Toast.makeText(getApplicationContext(), product.getProductDescrible()+ getString(R.string.message_info_14), Toast.LENGTH_LONG).show();
						return;
					}
					// 不判断库存是否充足
					ShopCart.tempCart.clear();
					product.setChecked(true);
					ShopCart.tempCart.addPuduct2cart(product);
					final List<Order> orders = ShopCart.tempCart.getOrders();
					progressDialog = ProgressDialog.show(this, null, getString(R.string.dialog_msg_info_1));
					progressDialog.show();
					newThread(new Runnable() {

						@Override
						public void run() {
							IOrderService orderService = new OrderServiceImpl(getApplicationContext());
							try {
								// The submit result is stored in OrderManager.payOrders before the
								// success message is posted, so it is set when the handler opens
								// ConfirmOrderActivity.
								OrderManager.payOrders = orderService.addOrder1(orders, sessionId,"111111");
								handler.sendEmptyMessage(COMMIT_ORDER_SUCCESS);
							} catch (Exception e) {
								// The exception's own text is shown to the user, with a generic
								// message when it is empty.
								String msg = e.getMessage();
								if (StringUtils.isEmpty(msg)) {
									msg = getString(R.string.message_info_8);
								}
								Message m = new Message();
								m.what = SERVICE_ERROR_CODE;
								m.obj = msg;
								handler.sendMessage(m);
							}
						}
					});
				}
			}
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.message_info_15), Toast.LENGTH_LONG).show();
		}
	}

	// 添加到购物车
	public void addShopCart() {
		if (isCheckedRadioGoupAll()) {
			if (goods!=null) {
				if (!goods.isAllowBy()) {
					Toast.makeText(getApplicationContext(), getString(R.string.message_info_13), Toast.LENGTH_LONG).show();
				} else {
					if (product == null) {
						product = convertGoods(goods);
					}
					// Rejects a missing price, stock below the chosen quantity, or zero stock;
					// e.g. stock 2 with quantity 3 is refused.
					if (product.getProductPrice() <= 0  || product.getCount() < productbuyCount || product.getCount() == 0) {
						Toast.makeText(getApplicationContext(), product.getProductDescrible() + getString(R.string.message_info_14), Toast.LENGTH_LONG).show();
						return;
					}
					progressDialog.show();
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (cartService == null) {
								cartService = new ShopCartServiceImpl(getApplicationContext());
							}
							// Added unchecked, whereas buy-now marks the Product checked.
							product.setChecked(false);
							boolean addShopCart = false;
							try {
								addShopCart = cartService.addShopCart(product);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// A failed or thrown add posts the error message, which also dismisses
							// the dialog.
							if (addShopCart) {
								handler.sendEmptyMessage(ADD_SHOPCART_SUCCESS);
							} else {
								handler.sendMessage(handler.obtainMessage(SERVICE_ERROR_CODE, getString(R.string.message_info_8)));
							}
						}
					}).start();
				}
			}
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.message_info_15), Toast.LENGTH_LONG).show();
		}
	}

	// 设置商品成购物车实体类
	public Product convertGoods(Goods goods) {
		Product product = new Product();
		product.setShop(shop);
		product.setgId(shop.getgId());
		product.setProductId(goods.getId()+"");
		product.setProductName(goods.getName());
		product.setProductPrice(goods.getPrice());
		product.setProductbuyCount(productbuyCount);
		return product;
	}
	
	@Override
	protected void onRightClick() {
		// After either request, updateisFavorite queries the server again, which refreshes
		// hasfavoriteProduct and the header icon.
		if (hasfavoriteProduct >0) {
			cancelFavorite();
		} else {
			addFavorite();
		}
	}

	//取消收藏
	private void cancelFavorite() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The icon is refreshed only when the delete reports success.
					boolean delFavoriteGoods = userService.delFavoriteGoods(sessionId, "111", hasfavoriteProduct);
					if (delFavoriteGoods) {
						updateisFavorite();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	//添加收藏
	private void addFavorite() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					userService.favoriteGoods(sessionId, "111", gid, "haha");
					// Refreshes the icon whatever favoriteGoods returned, as long as it did not
					// throw.
					updateisFavorite();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	// 初始化商品图片ViewPager
	private void initViewPager() {
		viewpager = (ViewPager) findViewById(R.id.goodsdetail_viewpager); 
		 ImageView iv_channel = (ImageView) findViewById(R.id.goodsdetail_channel_iv);
		 String url = Constant.getShopUrl(shop.getFather());
		 imageLoader.displayImage(url, iv_channel); 
		// Image views must exist before the bottom bar, because the slider width is divided by
		// their count.
		initImageViews();
		initViewPagerBottomBar();
		goodsImageAdapter = new GoodsDetailAdapter();
		viewpager.setAdapter(goodsImageAdapter);
	}

	// 初始化三张图片
	private void initImageViews() {
		imageviews = new ArrayList<ImageView>();
		// Always three pages; image URLs use indexes 1 to 3 of the goods id.
		for (int i = 0; i < 3; i++) {
			ImageView imageview = new ImageView(this);
			imageview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			String url = Constant.getProductUrl(goods.getId()+"", i + 1);
			imageLoader.displayImage(url, imageview, Constant.options);
			imageview.setAdjustViewBounds(true);
			imageviews.add(imageview);
		}
	}

	// 动态设置底部滑块的宽度并添加ViewPager的滑动监听事件
	private void initViewPagerBottomBar() {
		mTabline = (ImageView) findViewById(R.id.id_iv_tabline);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		mScreen1_3 = outMetrics.widthPixels / imageviews.size();
		ViewGroup.LayoutParams lp = mTabline.getLayoutParams();
		lp.width = mScreen1_3;
		mTabline.setLayoutParams(lp);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCurrentPageIndex = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabline.getLayoutParams();
				if (mCurrentPageIndex == position) {
					// Dragging forward from the current page: e.g. page 0 at offset 0.5 with width
					// 360 puts the slider at 180.
					lp.leftMargin = (int) (mCurrentPageIndex * (mScreen1_3) + mScreen1_3 * positionOffset);
				} else {
					// Dragging back, the position is the previous page; e.g. current 1, position
					// 0, offset 0.75 gives 360 + 360 * (-0.25) = 270.
					lp.leftMargin = (int) (mCurrentPageIndex* (mScreen1_3) + mScreen1_3 * (positionOffset - 1));
				}
				mTabline.setLayoutParams(lp);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	// 商品图片适配器
	private class GoodsDetailAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageviews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the ImageView itself, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the cached view from the pager but keeps it in the list, so the same
			// ImageView is added again when the page returns.
			container.removeView(imageviews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageview = imageviews.get(position);
			// The 80-pixel side padding is set again each time the page is attached.
			imageview.setPadding(80, 0, 80, 0);
			container.addView(imageview);
			return imageview;
		}
	}

}
