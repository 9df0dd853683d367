/*
 * Shows the pending orders before payment, and lets the user pick a delivery address and, for each
 * order, a delivery method and a pay model; then it requests a payment token. The Order objects
 * come from OrderManager.payOrders. OrderManager.getOrderItemList supplies a flat row list, which
 * the adapter reads as four rows per order and maps a row position to its order by position / 4.
 * Worker threads for the address lookup and the token request report only through handler, which
 * updates views, dismisses the progress dialog and navigates. The delivery and pay-model dialogs
 * write new amounts into an order's Coast and redraw through currentProductViewHolderMap and
 * setTotalMoney.
 */
package com.pritaria.buy.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritaria.buy.Constant;
import com.pritaria.buy.R;
import com.pritaria.buy.bean.Order;
import com.pritaria.buy.bean.PayModel;
import com.pritaria.buy.bean.ReceiverAddress;
import com.pritaria.buy.bean.Serve;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.engine.OrderManager;
import com.pritaria.buy.exception.SessionOutOfDateException;
import com.pritaria.buy.service.IOrderService;
import com.pritaria.buy.service.IUserService;
import com.pritaria.buy.service.impl.OrderServiceImpl;
import com.pritaria.buy.service.impl.UserServiceImpl;
import com.pritaria.buy.utils.Logger;
import com.pritaria.buy.utils.ShareHelper;
import com.pritaria.buy.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认订单界面
 * 
 */
public class ConfirmOrderActivity extends BaseActivity {
	// ListView视图项类别数量标识
	private static final int TYPE_COAST = 0;// 计费详情
	/**
	 * These values must stay 0 to 3 with no gaps, because getViewTypeCount returns 4 and ListView
	 * requires every view type to fall in [0, 4).
	 */
	private static final int TYPE_SHOP = 1;// 店铺
	private static final int TYPE_TEMP = 2;// 小结
	private static final int TYPE_CODE = 3;// 订单头信息


	//ListView头视图地址信息
	private View viewHeader;
	private ListView mListView;
	private MyAdapter mAdapter;

	/**
	 * Message.what codes that worker threads post to handler; each one selects a single case in
	 * its switch.
	 */
	protected static final int INITADDRESS_SECCESS = 0x0;// 初始化收货地址成功
	protected static final int INITADDRESS_ERROR = 0x1;// 初始化收货地址失败
	protected static final int ADD_ORDER_SUCCESS = 0x3;// 成功生成订单
	protected static final int ADD_ORDER_FAILURE = 0x5;// 生成订单失败
	protected static final int SESSIONOUTOFDATE = 0x4;// session失效，跳转登录
	protected static final int GET_ORDER_INFO_SUCCESS = 0x6;// 获取订单信息成功

	/**
	 * Holds whichever progress dialog was shown last; onClick replaces it when an order is
	 * submitted, and handler dismisses the current one.
	 */
	private ProgressDialog pd;
	/**
	 * Set by the default-address thread or by onActivityResult; checkSubmitOrder refuses to submit
	 * while it is null or has an empty address id.
	 */
	private ReceiverAddress address;


	private List<Serve> serveList;
	// 视图项信息
	private Map<Integer, MyAdapter.ProductViewHolder> currentProductViewHolderMap = new HashMap<Integer, MyAdapter.ProductViewHolder>();
	/**
	 * Stays true unless ADD_ORDER_SUCCESS arrives, so onDestroy empties OrderManager.payOrders
	 * only when no payment screen was opened.
	 */
	private boolean isClear=true;
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there; the
	 * worker threads reach views only by posting here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, success or failure, ends the current wait, so the dialog is dismissed
			// before the switch.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			switch (msg.what) {
			// 初始化地址成功处理
			case INITADDRESS_SECCESS:
				if (address != null) {
					setAddressHeader(address.getReceiverPersonName(),
							address.getPhone(), address.getAddress());
				}
				break;
			// 初始化地址失败处理
			case INITADDRESS_ERROR:
				Toast.makeText(getApplicationContext(),
						getString(R.string.toast_getaddress_erro), Toast.LENGTH_LONG)
						.show();
				break;
			case ADD_ORDER_SUCCESS://生成订单成功,跳转到支付界面
				isClear=false;
				Intent intent = new Intent(ConfirmOrderActivity.this,
						PayActivity.class);
				// obj carries the token string that getTn returned; PayActivity receives it under
				// the key "tn".
				String tn=msg.obj.toString();
				intent.putExtra("tn",tn);
				startActivity(intent);
				finish();
				break;
            //收取数据错误
			case SERVICE_ERROR_CODE:
				Toast.makeText(getApplicationContext(),
						msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			// 生成订单失败
			case ADD_ORDER_FAILURE:
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_7),
						Toast.LENGTH_LONG).show();
				break;
			// session失效
			case SESSIONOUTOFDATE:
				// An expired session sends the user to the login screen and closes this one, so
				// the stale order screen is not left on the back stack.
				loadUI(LoginActivity.class);
				finish();
				break;
			case GET_ORDER_INFO_SUCCESS:
				// initListView must run first: it replaces orders with OrderManager.payOrders, and
				// setTotalMoney then sums those orders rather than the empty list this field
				// starts with.
				initListView();
				//设置总金额
				setTotalMoney(1);
				break;
			}
		}
	};
	/**
	 * Replaced in initListView by OrderManager.payOrders; index i holds the order drawn by rows 4i
	 * to 4i+3.
	 */
	private ArrayList<Order> orders=new ArrayList<Order>();
	/**
	 * Flat row list that the adapter reads: Coast, Shop, OrderHeadr objects and the Integer 1 that
	 * marks a summary row.
	 */
	List<Object> itemLists = new ArrayList<Object>();
	public Map<Integer,Double> moneys=new HashMap<Integer, Double>();
	private TextView tv_totalmoney;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
		super.initHeader(getString(R.string.confirmorder));
		// initListView and onResume both call through orderManager, so it has to be set before any
		// handler message or resume can arrive.
		orderManager = OrderManager.getInstance();
		initWidget();
		mListView = (ListView) findViewById(R.id.order_detail_lv);
		initHeaderView();
		// viewHeader is inflated by initHeaderView above. Adding it before setAdapter keeps the
		// header valid on older platform versions, where addHeaderView throws once an adapter is
		// set.
		mListView.addHeaderView(viewHeader, null, true);
		// Whichever handler message arrives first dismisses this dialog: the address result or the
		// list-ready message.
		pd = ProgressDialog.show(this, null, getString(R.string.dialog_msg_info_2));
		pd.show();
		Logger.getLogger().i("*****************onCreate*******");
		// The order data is already in OrderManager, so the worker only signals that the list can
		// be built on the main thread.
		newThread(new Runnable() {
			@Override
			public void run() {
				try {
					handler.sendEmptyMessage(GET_ORDER_INFO_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					String info=e.getMessage();
					if(StringUtils.isEmpty(info)){
						info = getString(R.string.message_info_6);
					}
					Message message=new Message();
					message.what=SERVICE_ERROR_CODE;
					message.obj=info;
					handler.sendMessage(message);
				}
			}
		});

	}
	private void initHeaderView() {
		// 地址信息
		viewHeader = inflater.inflate(R.layout.item_order_lv_header, null);
		// The address header click goes to this activity's onClick, which opens the address
		// picker.
		viewHeader.findViewById(R.id.order_lv_header_address).setOnClickListener(
				this);
		// 初始化地址
		initAddress();
	}


	/**
	 * 初始化地址
	 */
	private void initAddress() {
		// The default-address lookup goes through the user service with the stored session id and
		// runs off the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				IUserService userService = new UserServiceImpl(
						getApplicationContext());
				String sessionId = ShareHelper.getSessionId(getApplicationContext());
				try {
					address = userService.getDefaultAdd(sessionId);
					// With no default address, the picker opens at once; its result arrives in
					// onActivityResult under request code 1.
					if (address == null) {
						selectAddress();
					} else {
						Message msg = new Message();
						msg.what = INITADDRESS_SECCESS;
						handler.sendMessage(msg);
					}
				} catch (SessionOutOfDateException e) {
					handler.sendEmptyMessage(SESSIONOUTOFDATE);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					// The "" + prefix turns a null exception message into the string "null" rather
					// than a null obj.
					msg.obj = "" + e.getMessage();
					msg.what = INITADDRESS_ERROR;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 设置地址栏
	 * 
	 * @param name
	 * @param tel
	 * @param address
	 */
	private void setAddressHeader(String name, String tel, String address) {
		// Called only on the main thread, from handler and from onActivityResult, because it
		// writes to views.
		TextView tv_name = (TextView) viewHeader
				.findViewById(R.id.address_name_tv);
		TextView tv_tel = (TextView) viewHeader
				.findViewById(R.id.address_phone_tv);
		TextView tv_address = (TextView) viewHeader
				.findViewById(R.id.address_detail_tv);
		tv_name.setText(name);
		tv_tel.setText(tel);
		tv_address.setText(address);
	}
	private void initWidget() {
		tv_totalmoney=(TextView) findViewById(R.id.order_totalmoney_tv);
		// Both pay buttons run checkSubmitOrder in onClick before doing anything else.
		findViewById(R.id.order_pay_bt).setOnClickListener(this);
		findViewById(R.id.order_bill_pay_bt).setOnClickListener(this);
		Logger.getLogger().i("*****************initWidget*******");
	}


	/**
	 * 初始化ListView适配器
	 */
	private void initListView() {
		// The cast needs OrderManager.payOrders to be an ArrayList at run time; any other List
		// type throws ClassCastException here.
		orders =(ArrayList<Order>) OrderManager.payOrders;
		itemLists=orderManager.getOrderItemList();
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
	}
	/**
	 * 选择配送方式
	 */
	private void selectDelivery(final TextView tv, final String[]serveNames,final Order itemOrder,final int position) {
		// position is the summary row's adapter position, and the map lookup below uses position /
		// 4 to find that order's amount row.
		Dialog alertDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_msg_info_4))
				.setItems(serveNames, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						tv.setText(serveNames[which]);
						// 配送费用变化
						// 选择的配送方式
						Serve serve=itemOrder.getShop().getServes().get(which);
						Logger.getLogger().i("当前位置="+position);
						Logger.getLogger().i("送货方式="+serve.getServeName());
						itemOrder.setServe(serve);
						// For example, the summary row at position 6 belongs to order 6 / 4 = 1.
						int currentposition=position/4;
						MyAdapter.ProductViewHolder holder=currentProductViewHolderMap.get(currentposition);
						OrderManager.Coast coast=itemOrder.getCoast();
						coast.setSendMoney(serve.getCoast());
						// After the delivery fee is set, the total is taken from ordP, the deposit
						// from oPreP and the pay amount from df. These are the same sources the
						// pay-model dialog uses for any id other than "302202".
						itemOrder.getCoast().setTotalMoney(itemOrder.ordP());
						itemOrder.getCoast().setDepMoney(itemOrder.oPreP());
						itemOrder.getCoast().setPayMoney(itemOrder.df());
						
						if (holder != null) // 金额行不在屏上时，等它显示出来再按订单画
							setOrderItemCoast(holder, coast);
						//设置总金额
						setTotalMoney(2);
					}
				}).setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		alertDialog.show();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// 选择收货地址
		if (id == R.id.order_lv_header_address) {
			selectAddress();
			// 提交订单
		}else if (id == R.id.order_pay_bt) {
			// Submission runs only when every order has a delivery method and a pay model and an
			// address is present; checkSubmitOrder also writes the address into each order.
			if (checkSubmitOrder()) {
				pd = ProgressDialog.show(this, null, getString(R.string.dialog_msg_info_5));
				pd.show();
				final IOrderService orderService = new OrderServiceImpl(getApplicationContext());
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String certCode = "youarecool";
							String sessionId = ShareHelper.getSessionId(getApplicationContext());
							// The token request carries every order at once and runs off the main
							// thread; any failure is reported through SERVICE_ERROR_CODE, with
							// message_info_8 used when the exception has no message.
							String tn= orderService.getTn(certCode, sessionId, orders);
							Message message=new Message();
							message.obj=tn;
							message.what=ADD_ORDER_SUCCESS;
							handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
							String info=e.getMessage();
							if(StringUtils.isEmpty(info)){
								info = getString(R.string.message_info_8);
							}
							Message message=new Message();
							message.what=SERVICE_ERROR_CODE;
							message.obj=info;
							handler.sendMessage(message);
						}
					}
				}).start();
			}
		}else if (id == R.id.order_bill_pay_bt) {
			if (checkSubmitOrder()) {
				Intent intent=new Intent(this,BillPayActivity.class);
				// orderCode and totalMoney come from the last header row drawn and the last
				// setTotalMoney call. totalMoney + "" uses Java's double text, so 15.5 becomes
				// "15.5", not "15.50".
				intent.putExtra("orderCode", orderCode);
				intent.putExtra("money", totalMoney+"");
				startActivity(intent);
			}
		}
	}

	/**
	 * 检查订单信息是否完整
	 * 
	 * @return
	 */
	protected boolean checkSubmitOrder() {
		// isEmpty on the address id assumes it is non-null whenever an address exists.
		if (address == null || address.getAddressId().isEmpty()) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.message_info_9), Toast.LENGTH_LONG).show();
			return false;
		}
		for (Order order : orders) {
			// The address is written into each order before that order is checked, so orders ahead
			// of a failing one keep the address even when false is returned.
			order.setAddress(address);
			Shop shop = order.getShop();
			// The first order that lacks a serve or a pay model stops the loop, and its shop name
			// is shown in the toast. An empty orders list passes.
			if (order.getServe() == null) {
				Toast.makeText(
						getApplicationContext(),
						shop.getShopName()
								+ getString(R.string.message_info_10), Toast.LENGTH_LONG)
						.show();
				return false;
			}
			Logger.getLogger().i(
					"shop=" + shop.getShopName() + ";送货方式="
							+ order.getServe().getServeName());
			if (order.getPayModel() == null) {
				Toast.makeText(getApplicationContext(),
						shop.getShopName() + getString(R.string.message_info_11), Toast.LENGTH_LONG).show();
				return false;
			}
		}
		return true;
	}

	/**
	 * 选择收货地址
	 */
	private void selectAddress() {
		Intent intent = new Intent(this, SelectAddressActivity.class);
		Bundle extras = new Bundle();
		// The extra is an empty Bundle stored under "order".
		intent.putExtra("order", extras);
		startActivityForResult(intent, 1);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; any reply to request code 1 that carries data is read as the
		// chosen address.
		if (requestCode == 1 && data != null) {
			address = (ReceiverAddress) data.getSerializableExtra("address");
			setAddressHeader(address.getReceiverPersonName(),
					address.getPhone(), address.getAddress());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.getLogger().i("*****************onResume*******");
		if (mAdapter != null) {
			Logger.getLogger().i("***********重新加载*************");
			// mAdapter is null until GET_ORDER_INFO_SUCCESS has been handled, so a resume that
			// comes before the list is built skips this reload.
			itemLists = orderManager.getOrderItemList();
			// 重建的金额行按订单已选的配送和结算方式算，不回到下单时的报价
			for (Order order : orders) {
				order.getCoast().setDepMoney(order.oPreP());
				order.getCoast().setPayMoney(order.df());
			}
			Logger.getLogger().i("orders="
					+itemLists.toString());
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Written by setTotalMoney and read by the bill-pay button; it holds the sum of the orders'
	 * deposit amounts.
	 */
	double totalMoney=0;
	/**
	 * Set as a side effect of drawing a TYPE_CODE row, so it holds the code of the header row
	 * drawn most recently.
	 */
	String orderCode;
	private void setTotalMoney(int flag) {
		Logger.getLogger().i("*************设置总金额");
		// The total is the sum of getDepMoney across orders, formatted to two decimals; deposits
		// of 12.5 and 3 display as "15.50". The flag argument does not change the result.
		DecimalFormat df = new DecimalFormat("0.00");
		totalMoney=0;
		for (Order order :orders) {
			totalMoney+=order.getCoast().getDepMoney();
		}
		
		
		String totalMoneyStr=df.format(totalMoney);
		tv_totalmoney.setText(getString(R.string.tv_size_1)+StringUtils.getMoneyF(getApplicationContext())+totalMoneyStr);
	}
	/**
	 * Serves the rows of itemLists and caches each order's amount-row holder so the dialogs can
	 * redraw it.
	 */
	private class MyAdapter extends BaseAdapter {
		private int count;
		private float totalmoney;
		@Override
		public boolean isEnabled(int position) {
			return false;
		}
		@Override
		public int getCount() {
			return itemLists.size();
		}

		@Override
		public Object getItem(int position) {
			return itemLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// The checks run in order. The summary marker is matched by equals(1), which boxes to
			// Integer, so only an Integer 1 selects TYPE_TEMP.
			if (itemLists.get(position) instanceof OrderManager.Coast) {// 计费详情
				return TYPE_COAST;
			} else if (itemLists.get(position) instanceof Shop) {// 店铺
				return TYPE_SHOP;
			} else if (itemLists.get(position).equals(1)) {// 小结
				return TYPE_TEMP;
			}else if (itemLists.get(position) instanceof OrderManager.OrderHeadr) {
				return TYPE_CODE;
			}
			// An item that matches none of the checks gets BaseAdapter's default of 0, so it is
			// drawn as TYPE_COAST.
			return super.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return 4;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int type = getItemViewType(position);
			// Every row, whatever its type, resolves its order as orders.get(position / 4). This
			// relies on itemLists holding exactly four rows for each order, in the same order as
			// orders.
			final Order itemOrder=orders.get(position/4);
			switch (type) {
			case TYPE_COAST:// 计费详情
				Logger.getLogger().i("产品条目......");
				final ProductViewHolder productViewHolder;
				// ListView only hands back a convertView of the same view type, so the tag cast
				// below matches the holder type this branch created.
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.item_order_type2_lv, null);
					productViewHolder = new ProductViewHolder(convertView);
				} else {
					productViewHolder = (ProductViewHolder) convertView.getTag();
				}
				int currentPosition = position/4;
                // The holder last bound for an order is kept, and a recycled holder no longer
                // counts for the order it showed before. The delivery and pay dialogs later read
                // it from this map to redraw that order's amounts.
                currentProductViewHolderMap.values().remove(productViewHolder);
                Logger.getLogger().i("放进去map,位置=" + currentPosition);
                // Example: a holder that showed order 0 is reused at position 9; entry 0 is
                // removed and the holder is stored under 2, so a later dialog for order 0 finds no
                // holder and skips the redraw.
                currentProductViewHolderMap.put(currentPosition, productViewHolder);
				OrderManager.Coast coast = itemOrder.getCoast();
				setOrderItemCoast(productViewHolder, coast);
				break;
			case TYPE_SHOP:// 店铺
				Logger.getLogger().i("店铺条目......");
				final ShopViewHolder shopViewHolder;
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.item_order_type1_lv, null);
					shopViewHolder = new ShopViewHolder(convertView);
				} else {
					shopViewHolder = (ShopViewHolder) convertView.getTag();
				}
				// The shop image URL is built by Constant.getShopUrl from the shop's father value.
				Shop shop = (Shop) itemLists.get(position);
				 String url= Constant.getShopUrl(shop.getFather());
				imageLoader.displayImage(url, shopViewHolder.iv);
				shopViewHolder.tv_name.setText(shop.getShopName());
				break;
			case TYPE_TEMP:
				Logger.getLogger().i("小结条目......");
				// Summary rows are always inflated fresh, so each one's listeners capture that
				// row's own itemOrder and position.
				convertView = inflater.inflate(R.layout.item_order_type3_lv,
						null);
                //送货方式
				final TextView tv_delivery = (TextView) convertView
						.findViewById(R.id.comfirorder_delivery);
                tv_delivery.setText(itemOrder.getServe().getServeName());
				// 事件
				tv_delivery.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The names are copied in list order so that the dialog index selects the
						// matching serve.
						String[] strings = new String[itemOrder.getShop().getServes().size()];
						int count = 0;
						for (Serve serve : itemOrder.getShop().getServes()) {
							strings[count] = serve.getServeName();
							count++;
						}
						selectDelivery(tv_delivery, strings,itemOrder,position);
					}
				});
				//结算方式
				final TextView tv_pay_method = (TextView) convertView
						.findViewById(R.id.comfirorder_paymethod_iv);
                   tv_pay_method.setText(itemOrder.getPayModel().getName());
				tv_pay_method.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Shop shop =itemOrder.getShop();
						final String[] strings = new String[shop.getPayModels().size()];
						int count = 0;
						for (PayModel payModel : shop.getPayModels()) {
							strings[count] = payModel.getName();
							count++;
						}
						Dialog alertDialog = new AlertDialog.Builder(
								ConfirmOrderActivity.this)
								.setTitle(getString(R.string.dialog_msg_info_3))
								.setItems(strings,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											   PayModel payModel=itemOrder.getShop().getPayModels().get(which);
											   tv_pay_method.setText(payModel.getName());
											   Logger.getLogger().i("选择的结算方式="+payModel.getName()+";"+payModel.getId()+"当前位置="+position);
												itemOrder.setPayModel(payModel);
												int currentposition=position/4;
												ProductViewHolder holder=currentProductViewHolderMap.get(currentposition);
												
												// When the pay model id equals "302202", the whole
												// ordP amount becomes the deposit and the pay amount
												// is 0. Otherwise the deposit comes from oPreP and
												// the pay amount from df.
												if("302202".equals(payModel.getId())){
													itemOrder.getCoast().setTotalMoney(itemOrder.ordP());
													itemOrder.getCoast().setDepMoney(itemOrder.ordP());
													itemOrder.getCoast().setPayMoney(0);
												}else{
													itemOrder.getCoast().setTotalMoney(itemOrder.ordP());
													itemOrder.getCoast().setDepMoney(itemOrder.oPreP());
													itemOrder.getCoast().setPayMoney(itemOrder.df());
												}
												if (holder != null)
													setOrderItemCoast(holder, itemOrder.getCoast());
												//设置总金额
												setTotalMoney(2);
											}
										})
								.setNegativeButton(
										getString(R.string.btn_cancel),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										}).create();
						alertDialog.show();
					}
				});
				break;
				//订单头信息
			case TYPE_CODE:
				final OrderHeaderViewHolder orderViewHolder;
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.item_order_type0_lv, null);
					orderViewHolder = new OrderHeaderViewHolder(convertView);
				} else {
					orderViewHolder = (OrderHeaderViewHolder) convertView.getTag();
				}
				OrderManager.OrderHeadr orderHeader = (OrderManager.OrderHeadr) itemLists.get(position);
				// Drawing this row also sets the activity's orderCode, which the bill-pay button
				// sends.
				orderCode=orderHeader.getOrderCode();
				orderViewHolder.tv_code.setText(orderCode);
				orderViewHolder.tv_date.setText(orderHeader.getOrderDate());
				break;
			}
			return convertView;
		}

		/**
		 * Each holder stores itself as its row view's tag, so a recycled view yields its holder
		 * through getTag.
		 */
		class ShopViewHolder {
			ImageView iv;
			TextView tv_name;

			public ShopViewHolder(View view) {
				iv = (ImageView) view.findViewById(R.id.order_iv);
				tv_name = (TextView) view.findViewById(R.id.order_shopname_tv);
				view.setTag(this);
			}
		}
		/**
		 * Holds the five amount fields and the count for one order's Coast row, filled in by
		 * setOrderItemCoast.
		 */
		class ProductViewHolder {
			TextView tv_money_1;
			TextView tv_money_2;
			TextView tv_money_3;
			TextView tv_money_4;
			TextView tv_money_5;
			
			TextView tv_product_count;

			public ProductViewHolder(View view) {
				tv_money_1 = (TextView) view
						.findViewById(R.id.comfirorder_money_1_tv);
				tv_money_2 = (TextView) view
						.findViewById(R.id.comfirorder_money_2_tv);
				tv_money_3 = (TextView) view
						.findViewById(R.id.comfirorder_money_3_tv);
				tv_money_4 = (TextView) view
						.findViewById(R.id.comfirorder_money_4_tv);
				tv_money_5 = (TextView) view
						.findViewById(R.id.comfirorder_money_5_tv);
				
				tv_product_count=(TextView) view
						.findViewById(R.id.comfirorder_count_tv);
				view.setTag(this);
			}
		}

	}
	private OrderManager orderManager;
	
	/**
	 * 设置订单项金额
	 * @param viewHolder
	 * @param coast
	 */
	public void setOrderItemCoast(MyAdapter.ProductViewHolder viewHolder,OrderManager.Coast coast) {
		// Each amount is shown with the currency mark from StringUtils.getMoneyF and two decimals,
		// so 3 shows as mark + "3.00"; the count is shown without formatting.
		DecimalFormat df = new DecimalFormat("0.00");
		//小结金额
		String mark=StringUtils.getMoneyF(getApplicationContext());
		viewHolder.tv_money_1.setText(mark + df.format(coast.getTotalMoney()));
		//到付
		viewHolder.tv_money_2.setText(mark + df.format(coast.getPayMoney()));
		//现付
		viewHolder.tv_money_3.setText(mark + df.format(coast.getDepMoney()));
		//配送费
		viewHolder.tv_money_4.setText(mark + df.format(coast.getSendMoney()));
		//优惠
		viewHolder.tv_money_5.setText(mark + df.format(coast.getBreMoney()));
		
		viewHolder.tv_product_count.setText(""+coast.getCount());
	}
	@Override
	protected void onPause() {
		super.onPause();
		Logger.getLogger().i("****************onPause************");
	}
	@Override
	protected void onStop() {
		super.onStop();
		Logger.getLogger().i("****************onStop************");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.getLogger().i("****************onDestroy************");
		// Leaving without a payment token empties the shared order list. After ADD_ORDER_SUCCESS
		// the list is kept, because isClear was set to false.
		if(isClear){
			OrderManager.payOrders.clear();
		}
	}
	/**
	 * Holds the code and date fields of an order header row, and tags its view for reuse.
	 */
	class OrderHeaderViewHolder {
		private TextView tv_code;
		private TextView tv_date;
		
		public OrderHeaderViewHolder(View view) {
			tv_code = (TextView) view.findViewById(R.id.comfirorder_code);
			tv_date = (TextView) view.findViewById(R.id.comfirorder_date);
			view.setTag(this);
		}
	}
}
