/*
 * Shows the app's shopping cart as one flat list that mixes shop header rows, product rows and a
 * third row kind, and lets the user select, edit quantities, delete and submit the checked items
 * as orders. On each resume a background thread posts the ShopCart instance to the handler, which
 * stores it on the main thread and binds itemLists from shopCart.getItemList() to the adapter. Row
 * checkboxes and the select-all box change selection through ShopCart, then updateTotal recomputes
 * the money fields and the unit count. The mode_edit list runs parallel to itemLists by index and
 * decides which product rows show the quantity editor. Checkout posts its result back through the
 * same handler.
 */
package com.pritaria.buy.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritaria.buy.Constant;
import com.pritaria.buy.R;
import com.pritaria.buy.bean.Order;
import com.pritaria.buy.bean.Product;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.bean.ShopCart;
import com.pritaria.buy.dao.domain.Goods;
import com.pritaria.buy.engine.OrderManager;
import com.pritaria.buy.service.IOrderService;
import com.pritaria.buy.service.impl.OrderServiceImpl;
import com.pritaria.buy.ui.AddAndSubView;
import com.pritaria.buy.utils.FormatUtil;
import com.pritaria.buy.utils.Logger;
import com.pritaria.buy.utils.ShareHelper;
import com.pritaria.buy.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartActivity extends BaseActivity {

	/**
	 * Message code for a successful order submission; it must differ from INTIDATA so
	 * handleMessage can tell the two apart.
	 */
	private static final int COMMIT_ORDER_SUCCESS = 0x2;
	/**
	 * Currency prefix from StringUtils.getMoneyF, put in front of every amount the screen shows.
	 */
	String mark = "";
	private TextView tv_payment;
	private TextView tv_blance;
	private TextView tv_downpayment;
	private TextView tv_totalmoney;
	/**
	 * Row view types returned by getItemViewType; each must stay in the range 0 to
	 * getViewTypeCount() - 1, which BaseAdapter requires.
	 */
	private static final int TYPE_PRODUCT = 0;
	private static final int TYPE_SHOP = 1;
	private static final int TYPE_TEMP = 2;
	private static final int INTIDATA = 1;
	private ShoppingCartAdapter mAdapter;
	private ListView shopping_lv;
	private CheckBox checkBox_all;
	/**
	 * When a row change leaves the cart not fully selected, the row listener sets this to false
	 * before unticking select-all, so the select-all listener does not clear every product; that
	 * listener sets it back to true.
	 */
	protected boolean changeCheckBoxAll = true;
	private LinearLayout defaultLayout;
	/**
	 * Shop rows open the shop page and product rows open the goods page; rows of the third type do
	 * nothing.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int itemViewType = mAdapter.getItemViewType(position);
			if (TYPE_SHOP == itemViewType) {
				Intent intent = new Intent(ShoppingCartActivity.this,
						ShopDetailActivity.class);
				Shop shop = (Shop) itemLists.get(position);
				// Only id, father and name are copied into a fresh Shop, so the extra carries just
				// those three fields.
				Shop shop2 = new Shop();
				shop2.setShopId(shop.getShopId());
				shop2.setFather(shop.getFather());
				shop2.setShopName(shop.getShopName());
				intent.putExtra("shop", shop2);
				startActivity(intent);
			} else if (TYPE_PRODUCT == itemViewType) {
				Intent intent = new Intent(ShoppingCartActivity.this,
						GoodsDetailActivity.class);
				Product product = (Product) itemLists.get(position);
				Shop shop = product.getShop();
				Shop shop2 = new Shop();
				shop2.setShopId(shop.getShopId());
				shop2.setFather(shop.getFather());
				shop2.setShopName(shop.getShopName());
				intent.putExtra("shop", shop2);

				Goods goods = new Goods();
				// Integer.valueOf throws NumberFormatException if the product id is not numeric.
				goods.setId(Integer.valueOf(product.getProductId()));
				goods.setgId(product.getgId());

				intent.putExtra("goods", goods);
				startActivity(intent);
			}
		}
	};
	/**
	 * One flag per itemLists entry at the same index; initDataListView resets them all to false
	 * whenever the list is rebound.
	 */
	public ArrayList<Boolean> mode_edit = new ArrayList<Boolean>();

	/**
	 * Stays null until the first INTIDATA message; getCount treats null as an empty cart.
	 */
	List<Object> itemLists = null;
	private ShopCart shopCart;
	/**
	 * Built on the thread that creates the activity, so the messages sent from worker threads are
	 * handled on the main thread, where touching views is allowed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, success or failure, closes the checkout progress dialog if it is
			// open.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			switch (msg.what) {
			case INTIDATA:
				shopCart = (ShopCart) msg.obj;
				initDataListView();
				break;
			case COMMIT_ORDER_SUCCESS:
				shopCart.clearShopCart();
				loadUI(ConfirmOrderActivity.class);
				ShoppingCartActivity.this.finish();
				break;
			// order submission failed, obj holds the message
			case SERVICE_ERROR_CODE:
				Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Units across checked products, written only by updateTotal; onClick allows checkout only
	 * when it is above zero.
	 */
	private int count;
	ProgressDialog pd;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_cart);
		super.initHeader(getString(R.string.shopcart));
		mark = StringUtils.getMoneyF(getApplicationContext());
		super.initBottom();
		Intent intent = getIntent();
		if (intent != null) {
			String from = intent.getStringExtra("from");
			if (from != null) {
				if (from.equals("goodsdetail")) {
				}

			}

		}
		// Widgets must exist before the first INTIDATA message arrives, because initDataListView
		// sets the adapter on shopping_lv.
		initWidget();
		initListView();
	}

	private void initWidget() {
		tv_payment = (TextView) findViewById(R.id.shopping_cart_button_jiesuan);
		tv_payment.setOnClickListener(this);
		tv_blance = (TextView) findViewById(R.id.shopping_cart_tv2);
		tv_downpayment = (TextView) findViewById(R.id.shopping_cart_tv4);
		tv_totalmoney = (TextView) findViewById(R.id.shopping_cart_tv6);
		checkBox_all = (CheckBox) findViewById(R.id.shoppingcart_all_checkbox);
		checkBox_all
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							checkedallproduct();
						} else {
							// An untick caused by a row listener (flag false) leaves the products
							// as they are, while an untick by the user clears all of them.
							if (changeCheckBoxAll) {
								uncheckedallproduct();
							}
							changeCheckBoxAll = true;
						}
					}

				});
	}

	// 全不选
	protected void uncheckedallproduct() {
		shopCart.unCheckedAll();
		mAdapter.notifyDataSetChanged();

	}

	// 全选
	protected void checkedallproduct() {
		shopCart.checkedAll();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Sums price times quantity over checked products and splits the sum into 80% and 20% parts.
	 * Example: checked items priced "12.5" x2 and "5" x1 give money 30 and count 3, so the fields
	 * show 24, 6 and 30 before formatting, and the button reads the checkout label with "(3)".
	 * Each price goes through Double.valueOf, so a non-numeric price throws NumberFormatException.
	 */
	private void updateTotal() {
		float money = 0;
		count = 0;
		for (Shop s : shopCart.getShops()) {
			if (s.getProducts().size() != 0) {
				for (Product p : s.getProducts()) {
					if (p.isChecked()) {
						money += Double.valueOf(p.getProductPrice())
								* p.getProductbuyCount();
						count += p.getProductbuyCount();
					}
				}

			}

		}
		tv_blance.setText(mark
				+ FormatUtil
						.doubleFormat(Double.valueOf(money * 0.8)));
		tv_blance.requestLayout();
		tv_downpayment.setText(mark
				+ FormatUtil.doubleFormat(Double.valueOf(money * 0.2)));
		tv_downpayment.requestLayout();
		tv_totalmoney.setText(mark
				+ FormatUtil.doubleFormat(Float.valueOf(money)));
		tv_totalmoney.requestLayout();
		tv_payment.setText(getString(R.string.shopcart_account) + "(" + count
				+ ")");
		tv_payment.requestLayout();
	}

	private void initDataListView() {
		// The adapter reads itemLists directly, so replacing it and then calling
		// notifyDataSetChanged is enough to redraw.
		itemLists = shopCart.getItemList();
		mode_edit.clear();
		for (int i = 0; i < itemLists.size(); i++) {
			mode_edit.add(false);
		}
		// The adapter is created once; later loads only notify it.
		if (mAdapter == null) {
			mAdapter = new ShoppingCartAdapter();
			shopping_lv.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}

	}

	private void initListView() {
		shopping_lv = (ListView) findViewById(R.id.shopping_cart_lv);
		shopping_lv.setOnItemClickListener(onItemClickListener);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.shopping_cart_button_jiesuan:
			// Three outcomes: nothing checked shows a toast, a logged-out user is sent to
			// LoginActivity, otherwise the orders are submitted while a progress dialog shows.
			if (count > 0) {
				// 判断用户是否登录
				if (ShareHelper.getLoginStatu(getApplicationContext())) {
					pd = ProgressDialog.show(this, "", getString(R.string.dialog_msg_info_1));
					pd.show();
					final String sessionId = ShareHelper.getSessionId(ShoppingCartActivity.this.getApplicationContext());
					newThread(new Runnable() {
						@Override
						public void run() {
							List<Order> orders = shopCart.getOrders();
							IOrderService orderService = new OrderServiceImpl(
									getApplicationContext());
							try {
								// The submission result is kept in the static
								// OrderManager.payOrders, and only then is the success message
								// sent.
								OrderManager.payOrders = orderService.addOrder1(orders, sessionId, "111111");
								handler.sendEmptyMessage(COMMIT_ORDER_SUCCESS);
							} catch (Exception e) {
								Logger.getLogger().e("订单提交", e);
								String msg = e.getMessage();
								// Falls back to a fixed string when the exception has no message,
								// so the toast is never empty.
								if(StringUtils.isEmpty(msg)){
									msg = getString(R.string.message_info_8);
								}
								Message m = new Message();
								m.what = SERVICE_ERROR_CODE;
								m.obj = msg;
								handler.sendMessage(m);
							}
						}
					});
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.shopcart_2_least, Toast.LENGTH_SHORT)
							.show();
					loadUI(LoginActivity.class);
				}
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.shopcart_1_least, Toast.LENGTH_SHORT).show();

			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onResume() {
		Logger.getLogger().i("shopCart是否等于null：" + (shopCart == null));
		// Setting shopCart here gives it a value before the background load posts INTIDATA.
		if (shopCart == null) {
			shopCart = ShopCart.getInstance(getApplicationContext());
		}
		super.onResume();
		updateShopCart();
	}

	private void updateShopCart() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// obtainMessage with sendToTarget passes the ShopCart instance as msg.obj to the
				// INTIDATA branch.
				handler.obtainMessage(INTIDATA, ShopCart.getInstance(getApplicationContext())).sendToTarget();
			}
		}).start();
	}

	private class ShoppingCartAdapter extends BaseAdapter {

		/**
		 * Also shows the empty-cart layout when there are no rows and hides it otherwise, each
		 * time the list asks for the count.
		 */
		@Override
		public int getCount() {
			int size = 0;
			if (itemLists == null || itemLists.size() == 0) {
				showDefaultLayout();
			} else {
				hideDefaultLayout();
				size = itemLists.size();
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the row object; callers read itemLists directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			int itemViewtype = super.getItemViewType(position);
			// Product maps to 0 and Shop to 2's neighbour 1; an entry equal to Integer 1 maps to
			// TYPE_TEMP; anything else keeps BaseAdapter's default of 0.
			if (itemLists.get(position) instanceof Product) {
				itemViewtype = TYPE_PRODUCT;
			} else if (itemLists.get(position) instanceof Shop) {
				itemViewtype = TYPE_SHOP;
			} else {
				if (itemLists.get(position).equals(1)) {
					itemViewtype = TYPE_TEMP;
				}
			}

			return itemViewtype;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			int type = getItemViewType(position);
			ProductViewHolder productViewHolder = null;
			switch (type) {
			case TYPE_PRODUCT:
				// A newly inflated row builds its holder, which stores itself in the view's tag; a
				// recycled row gets its holder back from that tag.
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.item_shoppingcart_type2_lv, null);
					productViewHolder = new ProductViewHolder(convertView);
				}
				productViewHolder = (ProductViewHolder) convertView.getTag();
				final Product product = (Product) itemLists.get(position);
				productViewHolder.tv_name.setText(product.getProductName());
				productViewHolder.tv_param.setText(product
						.getProductDescrible());
				productViewHolder.tv_price.setText(mark
						+ product.getProductPrice() + "x "
						+ product.getProductbuyCount());
				String urlp = Constant.getProductUrl(product.getProductId(), 1);
				imageLoader.displayImage(urlp, productViewHolder.iv);
				// Listeners are set on every bind so they capture this row's position; the
				// listener is set before setChecked, so setChecked fires it when the recycled box
				// held a different state.
				productViewHolder.checkbox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								shopCart.setCheckedProduct(position, isChecked);
								shopCart.updateProductChecked();
								// Syncs select-all with the cart; when all are checked, ticking
								// select-all runs checkedallproduct through its listener.
								if (checkBox_all.isChecked() != shopCart
										.isCheckedAll()) {
									if (!shopCart.isCheckedAll()) {
										changeCheckBoxAll = false;
									}
									checkBox_all.setChecked(shopCart
											.isCheckedAll());
								}

								updateTotal();
								mAdapter.notifyDataSetChanged();
							}

						});
				productViewHolder.checkbox.setChecked(shopCart.isCheckedProduct(position));
				productViewHolder.tv_delete
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Object object = itemLists.get(position);
								if (object instanceof Product) {
									// Removing the last product of a shop also removes the shop
									// and three mode_edit entries around the product, highest
									// index first, so each removal leaves the lower indices where
									// they are; this needs an entry after the product.
									if (((Product) object).getShop()
											.getProducts().size() == 1) {
										shopCart.remove(position);
										mode_edit.remove(position+1);
										mode_edit.remove(position);
										mode_edit.remove(position-1);
										shopCart.removeShop(((Product) object)
												.getShop());
									} else {
										shopCart.remove(position);
										mode_edit.remove(position);
									}
								}
								updateTotal();
								mAdapter.notifyDataSetChanged();
							}
						});

				// In edit mode a fresh AddAndSubView replaces any earlier one in ll_add_sub and
				// starts at the product's current buy count.
				if (mode_edit.get(position)) {
					productViewHolder.ll_mode_edit.setVisibility(View.VISIBLE);
					AddAndSubView addAndSubView = new AddAndSubView(
							ShoppingCartActivity.this, 0);
					addAndSubView.setButtonBgResource(
							R.drawable.goodsdetail_add,
							R.drawable.goodsdetail_minus);
					productViewHolder.ll_add_sub.removeAllViews();
					productViewHolder.ll_add_sub.addView(addAndSubView);

					addAndSubView.setNum(((Product) itemLists.get(position))
							.getProductbuyCount());
					addAndSubView
							.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {

								@Override
								public void onNumChange(View view, int num) {
									log.d("" + position + "++++++++++++++++++++"
											+ num);
									Product product = (Product) itemLists
											.get(position);
									product.setProductbuyCount(num);
									// Saves the new quantity in the cart, keyed by product id,
									// shop id and description, then recomputes the totals.
									shopCart.updateProductCount(num,
											product.getProductId(), product
													.getShop().getShopId(),
											product.getProductDescrible());
									updateTotal();
								}
							});
				} else {
					productViewHolder.ll_mode_edit.setVisibility(View.GONE);
				}
				break;
			case TYPE_SHOP:
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.item_shoppingcart_type1_lv, null);
					// The holder is not kept in a local because its constructor stores it in the
					// view's tag, which is read on the next line.
					new ShopViewHolder(convertView);
				}
				final ShopViewHolder shopViewHolder = (ShopViewHolder) convertView.getTag();
				Shop shop = (Shop) itemLists.get(position);
				shopViewHolder.tv_name.setText(shop.getShopName());
				String url = Constant.getShopUrl(shop.getFather());
				imageLoader.displayImage(url, shopViewHolder.iv);
				shopViewHolder.checkbox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								shopCart.setCheckedShop(position, isChecked);
								shopCart.updateProductChecked();
								if (checkBox_all.isChecked() != shopCart
										.isCheckedAll()) {
									if (!shopCart.isCheckedAll()) {
										changeCheckBoxAll = false;
									}
									checkBox_all.setChecked(shopCart
											.isCheckedAll());
								}
								updateTotal();
								mAdapter.notifyDataSetChanged();
							}

						});
				shopViewHolder.checkbox.setChecked(shopCart.isCheckedShop(position));
				if (mode_edit.get(position)) {
					shopViewHolder.tv_edit.setText(getString(R.string.complete));
				} else {
					shopViewHolder.tv_edit.setText(getString(R.string.edit));
				}
				// Toggles by comparing the button label with the "complete" string, then applies
				// the new mode to the shop row and to each Product row right after it, stopping at
				// the first non-Product row. Example: rows [Shop A, P1, P2, Shop B, P3] and a tap
				// at 0 set indices 0, 1 and 2, and the loop stops at 3.
				shopViewHolder.tv_edit.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								Button tv = (Button) v;
								boolean editMode = false;
								if (tv.getText()
										.toString()
										.equals(getString(R.string.complete))) {
									shopViewHolder.tv_edit.setText(getString(R.string.edit));
									editMode = false;
								} else {
								    shopViewHolder.tv_edit.setText(R.string.complete);
									editMode = true;
								}
								mode_edit.set(position, editMode);
								for (int i = position + 1; i < itemLists.size(); i++) {
									if (itemLists.get(i) instanceof Product) {
										mode_edit.set(i, editMode);
									} else {
										break;
									}

								}
								mAdapter.notifyDataSetChanged();
							}
						});

				break;
			case TYPE_TEMP:
				// This row type is inflated again on every call, without using convertView.
				convertView = inflater.inflate(R.layout.item_shoppingcart_type3_lv, null);
				break;

			default:
				break;
			}

			return convertView;
		}

		class ProductViewHolder {
			ImageView iv;
			CheckBox checkbox;
			TextView tv_delete;
			TextView tv_name;
			TextView tv_param;
			TextView tv_price;
			LinearLayout ll_mode_edit;
			LinearLayout ll_add_sub;

			public ProductViewHolder(View view) {
				iv = (ImageView) view.findViewById(R.id.shoppingcart_product_iv);
				ll_mode_edit = (LinearLayout) view.findViewById(R.id.shopcart_edit_ll);
				// The quantity editor container is looked up inside the edit area it belongs to.
				ll_add_sub = (LinearLayout)ll_mode_edit.findViewById(R.id.shopcart_addorsub_bt);
				checkbox = (CheckBox) view.findViewById(R.id.shoppingcart_type2_lv_checkbox);
				tv_delete = (TextView) view.findViewById(R.id.shopcart_delete_product_tv);
				tv_name = (TextView) view.findViewById(R.id.shoppingcart_productname_tv);
				tv_param = (TextView) view.findViewById(R.id.shoppingcart_productparam_tv);
				tv_price = (TextView) view.findViewById(R.id.shoppingcart_productprice_tv);
				view.setTag(this);
			}
		}

		class ShopViewHolder {
			ImageView iv;

			CheckBox checkbox;
			TextView tv_name;
			Button tv_edit;

			public ShopViewHolder(View view) {
				iv = (ImageView) view.findViewById(R.id.shoppingcart_shop_iv);
				tv_name = (TextView) view
						.findViewById(R.id.shoppingcart_shopname_tv);
				tv_edit = (Button) view.findViewById(R.id.shoppingcart_edit_tv);
				checkbox = (CheckBox) view
						.findViewById(R.id.shoppingcart_type1_lv_checkbox);
				view.setTag(this);
			}
		}
	}
	private void hideDefaultLayout() {
		// defaultLayout is null until showDefaultLayout first looks it up, so there is nothing to
		// hide before the cart has been empty once.
		if (defaultLayout != null &&(defaultLayout.getVisibility() == View.VISIBLE)) {
			defaultLayout.setVisibility(View.GONE);
		} 
	}

	private void showDefaultLayout() {
		// The empty-cart layout is looked up and filled only once; later calls just make it
		// visible again.
		if (defaultLayout == null) {
			defaultLayout = (LinearLayout) findViewById(R.id.shoppingcart_layout_default);
			defaultLayout.setVisibility(View.VISIBLE);
			ImageView iv = (ImageView) defaultLayout.findViewById(R.id.defaultbg_iv);
			TextView tv_describle = (TextView) defaultLayout.findViewById(R.id.defaultbg_describe);
			TextView tv_advise = (TextView) defaultLayout.findViewById(R.id.defaultbg_advise);
			iv.setImageResource(R.drawable.bg_shopcart_default);
			tv_describle.setText(getString(R.string.shopcart_empty_title));
			tv_advise.setText(getString(R.string.shopcart_empty_snippet));
			Button bt_goshopping = (Button)defaultLayout.findViewById(R.id.defaultbg_bt);
			bt_goshopping.setText(R.string.btn_size_1);
			bt_goshopping.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadUI(HomeActivity.class);
				}
			});
		} else {
			defaultLayout.setVisibility(View.VISIBLE);
		}
	}
}
