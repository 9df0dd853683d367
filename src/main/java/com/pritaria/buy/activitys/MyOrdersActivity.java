/*
 * Shows the user's orders under four RadioGroup tabs (not paid, awaiting delivery, awaiting
 * receipt, history) and lets each row pay, confirm receipt or request a return. Fetches, returns
 * and receipts run on new threads, and the pay call is handed to the inherited newThread. All of
 * them report back through the handler, which alone touches views and sets the shared orders field
 * that the list adapter reads. A tab change starts a fetch with a status code from 1 to 4, and the
 * reply carries that tab's radio id so the handler can drop replies for tabs no longer checked.
 * Pay and detail taps put the chosen orders in static OrderManager fields before loadUI opens the
 * next screen.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pritaria.buy.Constant;
import com.pritaria.buy.R;
import com.pritaria.buy.adapter.ItemListViewProductAdapter;
import com.pritaria.buy.bean.Order;
import com.pritaria.buy.bean.Product;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.engine.OrderManager;
import com.pritaria.buy.service.IOrderService;
import com.pritaria.buy.service.impl.OrderServiceImpl;
import com.pritaria.buy.utils.DialogUtils;
import com.pritaria.buy.utils.Logger;
import com.pritaria.buy.utils.ShareHelper;
import com.pritaria.buy.utils.StringUtils;
import com.pritaria.buy.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class MyOrdersActivity extends BaseActivity {
	/**
	 * Currency prefix from StringUtils.getMoneyF, read once in onCreate and placed before every
	 * row's price.
	 */
	private String mark = "";
	private ListView mListView;// 订单展示的列表
	/**
	 * Built lazily by whichever fetch thread runs first; returnGoodsApply and goodsReceipted call
	 * it without a null check, relying on their buttons appearing only on rows a fetch has already
	 * returned.
	 */
	private IOrderService orderServcie;
	/**
	 * Created on the first non-empty result and reused after that; a NO_DATA reply that comes
	 * first leaves it null and only shows the placeholder.
	 */
	ListViewMyOrderAdapter mAdapter = null;
	/**
	 * Each check change starts a fresh fetch thread; nothing cancels the earlier one, so the
	 * handler's radio-id check is what discards its late reply.
	 */
	RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int i) {
			if (i == R.id.myorder_delivery_order) {// 待配送的订单
				pulldeliveryOrderData();
			} else if (i == R.id.myorder_receipt_order) {// 待收货的订单
				pullreceiptOrderData();
			} else if (i == R.id.myorder_record_order) {// 我的历史订单
				pullrecordOrderData();
			} else if (i == R.id.myorder_notpay_order) {// 未支付的订单
				pullnotPayOrderData();
			}
		}
	};
	// 相关handler消息的常量
	protected static final int GETDATA_ERRO = 0;
	/**
	 * GET_* and NO_DATA come from the fetch threads with the tab's radio id in arg1; the other
	 * codes are sent with arg1 left at 0.
	 */
	protected static final int GET_DELIVERYORDERS = 1;
	protected static final int GET_RECEIPTORDERS = 2;
	protected static final int GET_RECORDORDERS = 3;
	protected static final int NO_DATA = 4;
	protected static final int APPLY_RETURN_OURDER_SUCCESS = 5;
	protected static final int APPLY_RETURN_OURDER_ERRO = 6;
	protected static final int GET_ORDER_TN_SUCCESS = 7;
	protected static final int GET_NOTPAYORDERS = 8;
	protected static final int PAY_SECCESS = 9;

	// 商品收货handler消息
	protected static final int ENSURE_GOODS_ERROR = 17;
	/**
	 * Replies from goodsReceipted; the error one carries the text to show in obj.
	 */
	protected static final int ENSURE_GOODS_SUCCESS = 18;

	/**
	 * Created in onCreate, but the pay button replaces it with a new instance from
	 * ProgressDialog.show; the handler dismisses whichever instance is current.
	 */
	ProgressDialog progressDialog;

	/**
	 * 处理返回过来的数据的handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// A fetch sends its tab's radio id in arg1 and its list, or null after an error, in obj.
			// The list is taken here, on the UI thread, and only for the tab still checked.
			if (msg.arg1 != 0) {
				// Messages from sendEmptyMessage or new Message() keep arg1 at 0 and skip this
				// check, while resource ids are never 0. For example, if the user taps receipt and
				// then history, a receipt reply arriving while history is checked has a different
				// id and is dropped, so it cannot overwrite the newer tab's list.
				if (msg.arg1 != ((RadioGroup) findViewById(R.id.myorder_rg)).getCheckedRadioButtonId())
					return;
				orders = (List<Order>) msg.obj;
			}
			// All four GET_* messages only refresh the list.
			switch (msg.what) {
			case GET_NOTPAYORDERS:
				notifyData();
				break;
			case GET_DELIVERYORDERS:// 获得待配送的订单状态
				notifyData();
				break;
			case GET_RECEIPTORDERS:// 获得待收货的订单
				notifyData();
				break;
			case GET_RECORDORDERS:// 获得历史订单
				notifyData();
				break;
			case NO_DATA:// 不存在任何数据
				// orders now holds the empty list or null; the refresh makes getCount return 0, so
				// the previous tab's rows disappear behind the placeholder.
				showDefaultLayout();
				if (mAdapter != null) mAdapter.notifyDataSetChanged();
				break;
			case APPLY_RETURN_OURDER_SUCCESS:// 发送请求退货成功
				// Only a toast; the list is not fetched again, so the order stays in its tab until
				// the next fetch.
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_35), Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				break;
			case APPLY_RETURN_OURDER_ERRO:// 发送请求退货失败
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_36), Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				break;
			case PAY_SECCESS:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// The pay thread has already stored its result in OrderManager.payOrders when
				// ConfirmOrderActivity is opened.
				loadUI(ConfirmOrderActivity.class);
				break;
			case GETDATA_ERRO:// 服务器异常,获取数据失败
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_12), Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				break;
			case ENSURE_GOODS_ERROR:// 确认收货失败
				// obj holds the exception text, or message_info_34 when that text was empty, as
				// chosen in goodsReceipted.
				Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case ENSURE_GOODS_SUCCESS:// 确认收货成功
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_37), Toast.LENGTH_SHORT).show();
				break;
			// SERVICE_ERROR_CODE is not declared in this class; here it carries the pay failure
			// text in obj.
			case SERVICE_ERROR_CODE:// 支付下单失败,显示错误信息
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}

		// Hides the placeholder first, then attaches a new adapter on the first result or
		// refreshes the existing one; both paths read the orders field set at the top of
		// handleMessage.
		private void notifyData() {
			hideDefaultLayout();
			if (mAdapter == null) {
				mAdapter = new ListViewMyOrderAdapter();
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
		}
	};
	/**
	 * Looked up lazily by showDefaultLayout; while it is null, hideDefaultLayout does nothing.
	 */
	private LinearLayout defaultLayout;// 没有数据时的默认画面
	/**
	 * 待配送订单
	 */
	private List<Order> deliveryOrders = new ArrayList<Order>();
	/**
	 * These four lists are reassigned by their fetch threads; display goes through orders only.
	 */
	private List<Order> receiptOrders = new ArrayList<Order>();
	private List<Order> recordOrders = new ArrayList<Order>();
	private List<Order> notPayOrders = new ArrayList<Order>();

	/**
	 * The adapter always reads this field. The handler points it at the list a fetch sent for the
	 * checked tab, or at null when the query threw.
	 */
	private List<Order> orders = new ArrayList<Order>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before any row is bound, since getView prefixes every price with it.
		mark = StringUtils.getMoneyF(getApplicationContext());
		setContentView(R.layout.activity_my_orders);
		// Not cancelable, so the back key cannot close it while a request is running.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);

		initHeader(getString(R.string.myorders));

		initTopWidget();

		// 初始化组件
		initWidget();
	}

	/**
	 * 初始化组件
	 */
	private void initWidget() {
		mListView = (ListView) findViewById(R.id.myorders_lv);
		// Starts with the not-paid fetch; its result is shown only if that radio button is checked
		// when it arrives, because otherwise the arg1 check drops it.
		pullnotPayOrderData();
	}

	/**
	 * 初始化顶部的订单分类选项
	 */
	private void initTopWidget() {
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.myorder_rg);
		radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	// 申请退货
	private void returnGoodsApply(final Order order, final String msg) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// sessionId is the inherited field, not read again from ShareHelper as the
					// other threads do; a false result and any exception both post
					// APPLY_RETURN_OURDER_ERRO.
					boolean returnOrder = orderServcie.returnOrder(sessionId, "111", order.getOrderId(), msg);
					if (returnOrder) {// 退货申请成功的操作
						handler.sendEmptyMessage(APPLY_RETURN_OURDER_SUCCESS);
					} else {
						handler.sendEmptyMessage(APPLY_RETURN_OURDER_ERRO);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(APPLY_RETURN_OURDER_ERRO);
				}
			}
		}).start();
	}

	private void goodsReceipted(final Order order, final String msg) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				String sessionId = ShareHelper.getSessionId(getApplicationContext());
				try {
					// A normal return counts as success; only an exception reports failure, with
					// its message or message_info_34 when the message is empty.
					orderServcie.addComment(sessionId, order, msg);
					handler.sendEmptyMessage(ENSURE_GOODS_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					String info = e.getMessage();
					if (StringUtils.isEmpty(info)) {
						info = getString(R.string.message_info_34);
					}
					Message msg = new Message();
					msg.what = ENSURE_GOODS_ERROR;
					msg.obj = info;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 获得未支付的订单
	 */
	private void pullnotPayOrderData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (orderServcie == null) {
						orderServcie = new OrderServiceImpl(getApplicationContext());
					}
					String sessionId = ShareHelper.getSessionId(getApplicationContext());
					// Status 1 selects not-paid orders; the other tabs pass 2 for delivery, 3 for
					// receipt and 4 for history.
					List<Order> list = orderServcie.queryOrder(sessionId, 1);
					notPayOrders = list;
					// An empty result still goes out as NO_DATA with the empty list, so orders
					// becomes empty rather than null.
					if (list.size() > 0) {// 说明存在数据
						handler.obtainMessage(GET_NOTPAYORDERS, R.id.myorder_notpay_order, 0, list).sendToTarget();
					} else {
						handler.obtainMessage(NO_DATA, R.id.myorder_notpay_order, 0, list).sendToTarget();
					}
				} catch (Exception e) {
					// A failed query sends null as obj, so orders becomes null and getCount treats
					// it as no rows.
					handler.obtainMessage(NO_DATA, R.id.myorder_notpay_order, 0, null).sendToTarget();
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 获得待配送的订单
	 */
	private void pulldeliveryOrderData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (orderServcie == null) {
						orderServcie = new OrderServiceImpl(getApplicationContext());
					}
					String sessionId = ShareHelper.getSessionId(getApplicationContext());
					// Same flow as pullnotPayOrderData, with status 2 and the delivery radio id.
					List<Order> list = orderServcie.queryOrder(sessionId, 2);
					deliveryOrders = list;
					if (list.size() > 0) {// 说明存在数据
						handler.obtainMessage(GET_DELIVERYORDERS, R.id.myorder_delivery_order, 0, list).sendToTarget();
					} else {
						handler.obtainMessage(NO_DATA, R.id.myorder_delivery_order, 0, list).sendToTarget();
					}
				} catch (Exception e) {
					handler.obtainMessage(NO_DATA, R.id.myorder_delivery_order, 0, null).sendToTarget();
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 获得待收货的订单
	 */
	private void pullreceiptOrderData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (orderServcie == null) {
						orderServcie = new OrderServiceImpl(getApplicationContext());
					}
					String sessionId = ShareHelper.getSessionId(getApplicationContext());
					// Status 3 with the receipt radio id; otherwise identical to the other
					// fetches.
					List<Order> list = orderServcie.queryOrder(sessionId, 3);
					receiptOrders = list;
					if (list.size() > 0) {// 说明存在数据
						handler.obtainMessage(GET_RECEIPTORDERS, R.id.myorder_receipt_order, 0, list).sendToTarget();
					} else {
						handler.obtainMessage(NO_DATA, R.id.myorder_receipt_order, 0, list).sendToTarget();
					}
				} catch (Exception e) {
					handler.obtainMessage(NO_DATA, R.id.myorder_receipt_order, 0, null).sendToTarget();
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 获得历史订单
	 */
	private void pullrecordOrderData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Here the service is created before the try, so an exception from its constructor
				// is not turned into a NO_DATA message.
				if (orderServcie == null) {
					orderServcie = new OrderServiceImpl(getApplicationContext());
				}
				try {
					String sessionId = ShareHelper.getSessionId(getApplicationContext());
					List<Order> list = orderServcie.queryOrder(sessionId, 4);
					recordOrders = list;
					if (list.size() > 0) {// 说明存在数据
						handler.obtainMessage(GET_RECORDORDERS, R.id.myorder_record_order, 0, list).sendToTarget();
					} else {
						handler.obtainMessage(NO_DATA, R.id.myorder_record_order, 0, list).sendToTarget();
					}
				} catch (Exception e) {
					handler.obtainMessage(NO_DATA, R.id.myorder_record_order, 0, null).sendToTarget();
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 隐藏默认布局
	 */
	private void hideDefaultLayout() {
		// Does nothing until showDefaultLayout has looked the view up at least once.
		if (defaultLayout != null && defaultLayout.getVisibility() == View.VISIBLE) {
			defaultLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示默认布局
	 */
	private void showDefaultLayout() {
		// The first call finds and fills the placeholder once; later calls only make it visible
		// again.
		if (defaultLayout == null) {
			defaultLayout = (LinearLayout) findViewById(R.id.myorder_default_layout);
			defaultLayout.setVisibility(View.VISIBLE);
			ImageView iv = (ImageView) defaultLayout.findViewById(R.id.defaultbg_iv);
			TextView tv_describle = (TextView) defaultLayout.findViewById(R.id.defaultbg_describe);
			TextView tv_advise = (TextView) defaultLayout.findViewById(R.id.defaultbg_advise);
			iv.setImageResource(R.drawable.bg_order_default);
			tv_describle.setText(getString(R.string.tv_size_13));
			tv_advise.setText(getString(R.string.tv_size_14));
			Button bt_goshopping = (Button) defaultLayout.findViewById(R.id.defaultbg_bt);
			bt_goshopping.setText(R.string.btn_size_1);
			bt_goshopping.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {// 点击"去购物"的时候
					// The go-shopping button leaves this screen for HomeActivity.
					loadUI(HomeActivity.class);
				}
			});
		} else if (defaultLayout.getVisibility() == View.GONE) {
			defaultLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads the activity's orders field on every call, so replacing that field and refreshing is
	 * how each tab's list is shown.
	 */
	class ListViewMyOrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int size = 0;
			// null and empty both give 0 rows and reveal the placeholder as a side effect; after a
			// failed fetch orders is null, getCount returns 0 and the placeholder appears.
			if (orders != null && orders.size() != 0) {
				size = orders.size();
			} else {
				showDefaultLayout();
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			return orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position is used as the id.
			return position;
		}

		@Override
		public View getView(int position, View contentview, ViewGroup parent) {
			OrderViewHolder viewHolder;
			// Inflates only when there is no row to recycle; the holder stores itself as the
			// view's tag so later binds skip the view lookups.
			if (contentview == null) {
				contentview = inflater.inflate(R.layout.item_myorder_lv, null);
				viewHolder = new OrderViewHolder(contentview);
			} else {
				viewHolder = (OrderViewHolder) contentview.getTag();
			}
			final Order order = orders.get(position);
			final Order.statuEnum statu = order.getStatu();
			ArrayList<Product> products = order.getProducts();

			final Shop shop = order.getShop();
			String url = Constant.getShopUrl(shop.getFather());
			imageLoader.displayImage(url, viewHolder.iv);
			viewHolder.tv_shopname.setText(shop.getShopName());
			// A new adapter is made for the nested product list on every bind, and the Utility
			// call runs after setAdapter so it sees this order's products.
			ItemListViewProductAdapter adapter = new ItemListViewProductAdapter(products, MyOrdersActivity.this);

			viewHolder.listView.setAdapter(adapter);
			Utility.setListViewHeightBasedOnChildren(viewHolder.listView);

			// For example, a count of 3 shows 3 followed by tv_size_12, and the money text is mark
			// followed by the order price.
			viewHolder.tv_count.setText(order.getCount() + MyOrdersActivity.this.getString(R.string.tv_size_12));
			viewHolder.tv_money.setText(mark + order.getOrderPrice());
			// 设置所有的按钮为隐藏的，需要的才显示
			viewHolder.bt_receipted.setVisibility(View.GONE);
			// Reset because a recycled row keeps the visibility left by its previous order;
			// without this a paid order could still show a pay button.
			viewHolder.bt_returns.setVisibility(View.GONE);
			viewHolder.bt_pay.setVisibility(View.GONE);

			// DELIVERY gets return, RECEIPT gets receipt and return, NOTPAY gets pay; any other
			// status leaves all three hidden.
			if (statu == Order.statuEnum.DELIVERY) {// 配送中
				addReturnGoodsListener(viewHolder, order);
			} else if (statu == Order.statuEnum.RECEIPT) {// 待收货的订单
				addGoodsReceiptedLinstener(viewHolder, order);
				addReturnGoodsListener(viewHolder, order);
			} else if (statu == Order.statuEnum.NOTPAY) {// 还没有支付的订单
				addPayGoodsListener(viewHolder, order);
			}
			// Bound for every status, replacing the listeners that captured the recycled row's
			// previous order.
			addShopDetailListener(viewHolder, order);
			addOrderDetailListener(viewHolder, order);
			return contentview;
		}

		/**
		 * 添加收货监听
		 * 
		 * @param viewHolder
		 * @param order
		 */
		private void addGoodsReceiptedLinstener(OrderViewHolder viewHolder, final Order order) {
			// A new listener on each bind replaces the one captured for the earlier order shown in
			// this row.
			viewHolder.bt_receipted.setVisibility(View.VISIBLE);
			viewHolder.bt_receipted.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog calls back with the text the user entered, which goodsReceipted
					// passes to addComment.
					DialogUtils.showGoodsReceiptedDialog(MyOrdersActivity.this, new DialogUtils.MyRunnable() {

						@Override
						public void run(String msg) {
							goodsReceipted(order, msg);

						}
					});
				}
			});
		}

		/**
		 * 添加退货监听
		 * 
		 * @param viewHolder
		 * @param order
		 */
		private void addReturnGoodsListener(OrderViewHolder viewHolder, final Order order) {
			viewHolder.bt_returns.setVisibility(View.VISIBLE);
			viewHolder.bt_returns.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog's text becomes the message passed to returnOrder.
					DialogUtils.showApplyReturnGoodsDialog(MyOrdersActivity.this, new DialogUtils.MyRunnable() {

						@Override
						public void run(String msg) {
							returnGoodsApply(order, msg);
						}
					});
				}
			});
		}

		/**
		 * 添加评论监听
		 * 
		 * @param viewHolder
		 * @param order
		 */
		private void addCommentGoodsListener(OrderViewHolder viewHolder, final Order order) {
			viewHolder.bt_comment.setVisibility(View.VISIBLE);
			viewHolder.bt_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtils.showApplyReturnGoodsDialog(MyOrdersActivity.this, new DialogUtils.MyRunnable() {

						@Override
						public void run(String msg) {
							returnGoodsApply(order, msg);

						}
					});
				}
			});
		}

		/**
		 * 添加支付监听
		 * 
		 * @param viewHolder
		 * @param order
		 */
		private void addPayGoodsListener(OrderViewHolder viewHolder, final Order order) {
			viewHolder.bt_pay.setVisibility(View.VISIBLE);
			viewHolder.bt_pay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Replaces the progressDialog field so the handler's PAY_SECCESS and
					// SERVICE_ERROR_CODE branches dismiss this dialog.
					progressDialog = ProgressDialog.show(MyOrdersActivity.this, null,
							MyOrdersActivity.this.getString(R.string.dialog_msg_info_1));
					progressDialog.show();
					newThread(new Runnable() {

						@Override
						public void run() {
							// Builds its own service rather than using orderServcie.
							IOrderService orderService = new OrderServiceImpl(getApplicationContext());
							List<Order> orders = new ArrayList<Order>();
							// The single tapped order is wrapped in a list for addOrder2.
							orders.add(order);
							// Writes the inherited sessionId field, which returnGoodsApply also
							// reads.
							sessionId = ShareHelper.getSessionId(getApplicationContext());
							try {
								// The result is kept in the static OrderManager.payOrders before
								// PAY_SECCESS makes the handler open ConfirmOrderActivity.
								OrderManager.payOrders = orderService.addOrder2(orders, sessionId, "111111");
								handler.sendEmptyMessage(PAY_SECCESS);
							} catch (Exception e) {
								Logger.getLogger().e("*********我的订单", e);
								String info = e.getMessage();
								if (StringUtils.isEmpty(info)) {
									// Fallback text when the exception carries no message.
									info = getString(R.string.message_info_8);
								}
								Message msg = new Message();
								msg.obj = info;
								msg.what = SERVICE_ERROR_CODE;
								handler.sendMessage(msg);
							}
						}
					});
				}
			});
		}

		/**
		 * 添加商铺详情
		 * 
		 * @param viewHolder
		 * @param order
		 */
		private void addShopDetailListener(OrderViewHolder viewHolder, final Order order) {
			viewHolder.shopdetaiLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyOrdersActivity.this, ShopDetailActivity.class);
					Shop shop = order.getShop();
					// Shop must be Serializable or Parcelable for this putExtra overload to
					// compile; ShopDetailActivity receives it under the key "shop".
					intent.putExtra("shop", shop);
					startActivity(intent);
				}
			});
		}

		/**
		 * 添加订单详情
		 * 
		 * @param viewHolder
		 * @param order
		 */
		private void addOrderDetailListener(OrderViewHolder viewHolder, final Order order) {
			viewHolder.orderdetailLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The order travels through the static OrderManager.order rather than the
					// intent, so it must be set before loadUI opens the detail screen.
					OrderManager.order = order;
					loadUI(MyOrderDetailActivity.class);
				}
			});
			// Taps on the nested product rows lead to the same detail screen for the whole order.
			viewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					OrderManager.order = order;
					loadUI(MyOrderDetailActivity.class);
				}
			});
		}

		/**
		 * Holds one row's views; it is created once per inflated row and found again through the
		 * view tag.
		 */
		private class OrderViewHolder {
			ImageView iv;
			TextView tv_shopname;
			ListView listView;
			TextView tv_count;
			TextView tv_money;
			private Button bt_receipted;
			private Button bt_returns;
			private Button bt_pay;
			private Button bt_comment;
			LinearLayout orderdetailLayout;
			LinearLayout shopdetaiLayout;

			public OrderViewHolder(View view) {
				iv = (ImageView) view.findViewById(R.id.od_shop_iv);
				tv_shopname = (TextView) view.findViewById(R.id.od);
				listView = (ListView) view.findViewById(R.id.item_second_listview);
				tv_count = (TextView) view.findViewById(R.id.myorder_count_tv);
				tv_money = (TextView) view.findViewById(R.id.myorder_money_tv);
				bt_receipted = (Button) view.findViewById(R.id.myorder_receipt_bt);
				bt_returns = (Button) view.findViewById(R.id.myorder_returns_bt);
				bt_pay = (Button) view.findViewById(R.id.myorder_pay_bt);
				bt_comment = (Button) view.findViewById(R.id.myorder_comment_bt);
				orderdetailLayout = (LinearLayout) view.findViewById(R.id.myorder_detail_ll);
				shopdetaiLayout = (LinearLayout) view.findViewById(R.id.myorder_goshop_ll);
				// Tagging lets getView get this holder back from a recycled row.
				view.setTag(this);
			}
		}
	}
}
