/*
 * Shows the user's favourite goods grouped by shop, where a user can open a shop, open a product,
 * or long-press a product to remove it. Each onResume starts a worker thread that asks the user
 * service for the favourites and posts the result to the handler. On the main thread the handler
 * passes the products to FavoriteManager and points the adapter at the manager's shop list. A
 * confirmed delete runs on another worker thread and then sends UPDARE, which fetches the whole
 * list again. Views are only touched on the main thread, through the handler or runOnUiThread.
 */
package com.pritaria.buy.activitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritaria.buy.Constant;
import com.pritaria.buy.R;
import com.pritaria.buy.adapter.ItemListViewProductAdapter;
import com.pritaria.buy.bean.Product;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.dao.domain.Goods;
import com.pritaria.buy.engine.FavoriteManager;
import com.pritaria.buy.service.IUserService;
import com.pritaria.buy.service.impl.UserServiceImpl;
import com.pritaria.buy.utils.Utility;

import java.util.List;

/**
 * 我的收藏页面
 */
public class FavoritesActivity extends BaseActivity {

	private LinearLayout defaultLayout;
	ProgressDialog progressDialog;
	private FavoriteAdapter mAdapter;
	private ListView mListView;
	/*
	 * Handler 消息类型
	 */
	protected static final int GETDATA_ERRO = 0;
	protected static final int NO_DATA = 1;
	protected static final int GET_DATA_SUCCESS = 2;
	protected static final int UPDARE = 3;
	private List<Shop> shops;

	/**
	 * The handler is created while the activity is built on the main thread, so every case below
	 * runs there and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETDATA_ERRO:
				// On a fetch error the list keeps whatever it showed before; only a toast appears.
				Toast.makeText(getApplicationContext(),
						getString(R.string.message_info_12), Toast.LENGTH_SHORT)
						.show();
				progressDialog.dismiss();
				break;
			case NO_DATA: // 没有数据
				showDefaultLayout();
				break;
			case GET_DATA_SUCCESS: // 有数据
				hideDefaultLayout();
				// The shop list the adapter shows is rebuilt here, on the UI thread.
				FavoriteManager.getInstance().addProductList((List<Product>) msg.obj);
				// shops must be set before the adapter is created, because getCount and getView
				// read this field directly.
				shops = FavoriteManager.getInstance().shops;
				// The adapter is created on the first successful load; later loads only notify it,
				// so the ListView keeps its adapter.
				if (mAdapter == null) {
					mAdapter = new FavoriteAdapter();
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				break;
			case UPDARE:// 数据变化
				getData();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		initHeader(getString(R.string.myfavorite));
		initListView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume rather than onCreate reloads the list every time the page comes
		// back to the front.
		getData();
	}

	/**
	 * The service call runs on a new thread. On any exception the trace is printed and an error
	 * toast is shown; the list keeps what it already showed.
	 */
	private void getData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					IUserService userService = new UserServiceImpl(
							getApplicationContext());
					List<Product> products = userService
							.getFavoriteGoodsList(sessionId, 0);

					// The adapter shows the manager's shop list, not the raw product list returned
					// above; the handler groups the products into it.
					handler.obtainMessage(GET_DATA_SUCCESS, products).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(GETDATA_ERRO);
				}

			}
		}).start();
	}

	private void initListView() {
		mListView = (ListView) findViewById(R.id.favorites_lv);
	}

	/**
	 * 显示删除确认dialog
	 * 
	 * @param runnable 确认后在新线程中执行
	 */
	private void showDeleteDialog(final Runnable runnable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog is created before the buttons are wired so both click listeners can close
		// over it and dismiss it.
		final AlertDialog dialog = builder.create();
		View view_dialog = View.inflate(getApplicationContext(),
				R.layout.view_dialog_delete, null);
		TextView tv_title = (TextView) view_dialog
				.findViewById(R.id.dialog_delete_title_tv);
		tv_title.setText(getString(R.string.tv_size_2));
		view_dialog.findViewById(R.id.dialog_delete_cancel_bt)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});
		view_dialog.findViewById(R.id.dialog_delete_sure_bt)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The runnable runs off the main thread, so it must reach views only
						// through the handler or runOnUiThread.
						new Thread(runnable).start();
						dialog.dismiss();

					}
				});
		dialog.setView(view_dialog, 0, 0, 0, 0);
		dialog.show();
		Window window = dialog.getWindow();
		DisplayMetrics metrics = getDisplayMetrics();
		// The dialog is sized after show() to two thirds of the screen width, e.g. 1080 px wide
		// gives 720 px, with wrap-content height.
		window.setLayout((metrics.widthPixels * 2 / 3),
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private class FavoriteAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// getCount has a side effect: an empty list shows the default layout. On a success
			// with no shops, hideDefaultLayout runs first and then this call shows it again.
			if (shops.size() == 0)
				showDefaultLayout();
			return shops.size();
		}

		@Override
		public Object getItem(int position) {
			return shops.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each recycled row finds its holder through the view tag, which the ViewHolder
			// constructor sets on the inflated row.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_favorites, null);
				viewHolder = new ViewHolder(convertView);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final Shop shop = shops.get(position);
			List<Product> products = shop.getProducts();
			String url = Constant.getShopUrl(shop.getFather());
			imageLoader.displayImage(url, viewHolder.iv);
			viewHolder.tv_shopname.setText(shop.getShopName());
			viewHolder.ll_shopLayout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(FavoritesActivity.this,
									ShopDetailActivity.class);
							// Only the shop's id, father and name are copied into a fresh Shop for
							// the intent.
							Shop shop2 = new Shop();
							shop2.setShopId(shop.getShopId());
							shop2.setFather(shop.getFather());
							shop2.setShopName(shop.getShopName());
							intent.putExtra("shop", shop2);
							startActivity(intent);

						}
					});
			// Every bind builds a new inner adapter for this shop's products. The height is set
			// after the adapter so it is measured from this row's items.
			ItemListViewProductAdapter adapter = new ItemListViewProductAdapter(
					products, FavoritesActivity.this);
			viewHolder.listView.setAdapter(adapter);
			Utility.setListViewHeightBasedOnChildren(viewHolder.listView);
			viewHolder.listView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(FavoritesActivity.this,
									GoodsDetailActivity.class);
							// position here is the index in the inner product list, so it selects
							// a product of this row's shop.
							final Product product = shop.getProducts().get(
									position);
							Shop shop2 = new Shop();
							shop2.setShopId(shop.getShopId());
							shop2.setFather(shop.getFather());
							shop2.setShopName(shop.getShopName());
							shop2.setgId(product.getgId());
							Goods goods = new Goods();
							// productId must be an integer string; otherwise Integer.valueOf
							// throws on the main thread inside this click.
							goods.setId(Integer.valueOf(product.getProductId()));
							goods.setgId(product.getgId());
							intent.putExtra("shop", shop2);
							intent.putExtra("goods", goods);
							startActivity(intent);

						}
					});

			viewHolder.listView
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, final int position, long id) {
							// Returning true consumes the long press, so no item click follows it.
							// The removal itself only starts once the dialog is confirmed.
							showDeleteDialog(new Runnable() {

								@Override
								public void run() {
									try {
										// The product is looked up when the worker runs, from the
										// shop captured when this row was bound.
										final Product product = shop
												.getProducts().get(position);

										IUserService userService = new UserServiceImpl(
												FavoritesActivity.this);
										// A storeId that is not an integer makes parseInt throw;
										// the catch prints it, shows a toast and sends no reload.
										userService.delFavoriteGoods(
												sessionId,
												"111",
												Integer.parseInt(product
														.getStoreId()));
										// After a removal the handler calls getData, so the whole
										// list is refetched instead of the row being removed
										// locally.
										handler.sendEmptyMessage(UPDARE);
									} catch (Exception e) {
										e.printStackTrace();
										// This catch runs on the worker thread, so the toast is
										// posted to the main thread.
										runOnUiThread(new Runnable() {
											public void run() {
												Toast.makeText(getApplicationContext(), getString(R.string.message_info_8), Toast.LENGTH_SHORT).show();
											}
										});
									}
								}
							});

							return true;
						}

					});

			return convertView;
		}
	}

	/**
	 * Holds the views of one shop row. The constructor stores the holder as the row's tag, which
	 * getView reads back on recycling.
	 */
	static class ViewHolder {
		ImageView iv; // 商店头像
		TextView tv_shopname; // 商家名称
		LinearLayout ll_shopLayout; // 商家布局
		ListView listView; // 商品列表

		public ViewHolder(View view) {
			iv = (ImageView) view.findViewById(R.id.favorites_shopiv);
			tv_shopname = (TextView) view
					.findViewById(R.id.favorites_shonname_tv);
			listView = (ListView) view
					.findViewById(R.id.favorites_second_listview);
			ll_shopLayout = (LinearLayout) view
					.findViewById(R.id.favorites_goshop_ll);
			view.setTag(this);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * 如果没有收藏显示默认布局
	 */
	private void showDefaultLayout() {
		// The first call looks up the default layout and fills its image, texts and go-shopping
		// button, which opens HomeActivity. Later calls only make it visible.
		if (defaultLayout == null) {
			defaultLayout = (LinearLayout) findViewById(R.id.favorites_default_layout);
			defaultLayout.setVisibility(View.VISIBLE);
			ImageView iv = (ImageView) defaultLayout
					.findViewById(R.id.defaultbg_iv);
			TextView tv_describle = (TextView) defaultLayout
					.findViewById(R.id.defaultbg_describe);
			TextView tv_advise = (TextView) defaultLayout
					.findViewById(R.id.defaultbg_advise);
			iv.setImageResource(R.drawable.bg_order_default);
			tv_describle.setText(R.string.tv_size_4);
			tv_advise.setText(R.string.tv_size_5);
			Button bt_goshopping = (Button) defaultLayout
					.findViewById(R.id.defaultbg_bt);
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

	/**
	 * 隐藏默认布局
	 */
	private void hideDefaultLayout() {
		// defaultLayout stays null until it is first shown, so hiding does nothing before that.
		if (defaultLayout != null && defaultLayout.getVisibility() == View.VISIBLE) {
			defaultLayout.setVisibility(View.GONE);
		}
	}
}
