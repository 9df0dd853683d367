/*
 * Shows one order's details, starting from the order object left in OrderManager.order. onCreate
 * binds the views and fills the shop and product list from that object. Each onResume starts a
 * thread that fetches the full detail and replaces mOrder. On success the Handler fills the
 * address, amounts and status on the main thread. On failure it only shows a toast, and the fields
 * filled in onCreate stay as they were.
 */
package com.pritaria.buy.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritaria.buy.Constant;
import com.pritaria.buy.R;
import com.pritaria.buy.adapter.ItemListViewProductAdapter;
import com.pritaria.buy.bean.Order;
import com.pritaria.buy.bean.ReceiverAddress;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.engine.OrderManager;
import com.pritaria.buy.service.IOrderService;
import com.pritaria.buy.service.impl.OrderServiceImpl;
import com.pritaria.buy.utils.ShareHelper;
import com.pritaria.buy.utils.Utility;

/**
 * 订单详情界面
 * 
 */
public class MyOrderDetailActivity extends BaseActivity {
	
	/**
	 * Posted by the query runnable to tell the Handler whether mOrder was replaced.
	 */
	protected static final int INITDATA_SUCCESS = 0;
	protected static final int INITDATA_ERROR = 1;
	private TextView statuTextView; //状态
	private TextView freightTextView; //运费
	private TextView moneyTextView; //商品总计
	private TextView payTextView; //实际付款
	
	//商品列表视图
	private ListView lv_products;
	
	//收货地址
	private TextView address_nameTextView; //收货人
	private TextView address_phoneTextView; //收货人电话
	private TextView address_detailTextView; //收货人地址
	
	//店铺信息
	private ImageView shopImageView; //图片
	private TextView shopnameTextView; //店铺名称
	
	//定义全局“订单”变量
	private Order mOrder;
	
	/**
	 * 查询订单详情
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Status and send cost are copied from the earlier order before mOrder is
				// replaced, so the detail screen keeps them.
				IOrderService orderService = new OrderServiceImpl(MyOrderDetailActivity.this);
				String sessionId = ShareHelper.getSessionId(getApplicationContext()); //获取sessionId
				String orderId = mOrder.getOrderId(); //订单Id
				Order order = orderService.queryDetail(orderId, sessionId, "111");
				order.setStatu(mOrder.getStatu()); // 详情里没有订单状态和运费，沿用列表里的
				order.setSendCost(mOrder.getSendCost());
				// Assigned on the worker thread just before the message is posted, so
				// initWidgetData reads the fetched order.
				mOrder = order;
				handler.sendEmptyMessage(INITDATA_SUCCESS);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(INITDATA_ERROR);
			}
		}
	};
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			case INITDATA_SUCCESS:
				initWidgetData();
				break;
			case INITDATA_ERROR:
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_6), Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_detail);
		
		initHeader(getString(R.string.myorderdetial));
		
		// OrderManager.order must be set before this screen opens, because initWidget and
		// initListView dereference it at once.
		mOrder = OrderManager.order;
		
		//初始化控件
		initWidget();
		
		//初始化地址
		initAddress();
		
		//初始化列表视图
		initListView();
	}
	
	@Override
	protected void onResume() {
		// The detail is fetched again every time the screen returns to the foreground.
		super.onResume();
		
		//开启线程访问网络
		new Thread(runnable).start();
	}
	
	/**
	 * 初始化控件数据
	 */
	private void initWidgetData() {
		//用户地址信息
		ReceiverAddress address = mOrder.getAddress();
		// The address exists only after the fetch, so these fields stay empty until
		// INITDATA_SUCCESS.
		address_nameTextView.setText(address.getReceiverPersonName());
		address_phoneTextView.setText(address.getPhone());
		address_detailTextView.setText(address.getAddress());
		
		//金额信息
		freightTextView.setText(mOrder.getSendCost()+"");
		// Appending "" turns the number into text, so setText takes a CharSequence rather than
		// treating it as a resource id.
		payTextView.setText(mOrder.getOrderPrice1()+"");
		moneyTextView.setText(mOrder.getOrderPrice()+"");
		
		//状态信息
		Order.statuEnum statu = mOrder.getStatu();
		// A status outside these three leaves the label's previous text.
		if(statu == Order.statuEnum.DELIVERY){
			statuTextView.setText(getString(R.string.tv_size_9));
		}else if(statu == Order.statuEnum.RECEIPT){
			statuTextView.setText(getString(R.string.tv_size_10));
		}else if(statu == Order.statuEnum.RECORD){
			statuTextView.setText(getString(R.string.tv_size_11));
		}
	}

	/**
	 * 初始化相关控件
	 */
	private void initWidget() {
		
		statuTextView = (TextView) findViewById(R.id.od_statu);
		moneyTextView = (TextView) findViewById(R.id.od_money);
		freightTextView = (TextView) findViewById(R.id.od_freight);
		payTextView = (TextView) findViewById(R.id.od_paymoney);
		
		//商铺
		shopImageView = (ImageView) findViewById(R.id.od_shop_iv);
		shopnameTextView = (TextView) findViewById(R.id.od_shop_name);
		
		Shop shop = mOrder.getShop();
		// The shop image URL is built from the shop's getFather value.
		String shopUrl = Constant.getShopUrl(shop.getFather());
		imageLoader.displayImage(shopUrl, shopImageView);
		
		shopnameTextView.setText(shop.getShopName()); //显示店铺名称
	}
	
	/**
	 * 初始化收货人信息
	 */
	private void initAddress() {
		address_nameTextView = (TextView) findViewById(R.id.od_address_name);
		address_phoneTextView = (TextView) findViewById(R.id.od_address_phone);
		address_detailTextView = (TextView) findViewById(R.id.od_address_detail);
	}
	
	/**
	 * 初始化ListView相关数据
	 */
	private void initListView(){
		lv_products = (ListView) findViewById(R.id.myorderdetail_product_lv);
		
		// The adapter keeps the product list from the earlier order; the fetched detail does not
		// refresh it.
		ItemListViewProductAdapter adapter = new ItemListViewProductAdapter(mOrder.getProducts(), this);
		lv_products.setAdapter(adapter);
		
		// Sets the list's height so that every row is shown.
		Utility.setListViewHeightBasedOnChildren(lv_products);
	}

}
