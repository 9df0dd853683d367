/*
 * Shows a shop's detail screen as a pull-to-refresh list, with a shop header above and an
 * owner-and-comments footer below. The rows alternate between second-level category titles and
 * horizontal strips of their third-level categories. onCreate builds the Shop and starts
 * ShopDetailAsycTask, which fills the parallel lists secondTypes and threeTypes off the UI thread
 * and fetches the owner and products. Its onPostExecute then adds the header, footer and
 * MyAdapter. The footer starts a separate thread for comments, whose result comes back through the
 * handler, and the title bar's right button opens a popup menu for a desktop shortcut or search.
 */
package com.pritaria.buy.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pritaria.buy.Constant;
import com.pritaria.buy.R;
import com.pritaria.buy.bean.Comment;
import com.pritaria.buy.bean.Menu;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.bean.Shoper;
import com.pritaria.buy.dao.domain.Types;
import com.pritaria.buy.service.IChannelService;
import com.pritaria.buy.service.ITypesService;
import com.pritaria.buy.service.impl.ChannelServiceImpl;
import com.pritaria.buy.service.impl.TypesServiceImpl;
import com.pritaria.buy.ui.HorizontalListView;
import com.pritaria.buy.utils.Logger;
import com.pritaria.buy.utils.Utility;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShopDetailActivity extends BaseActivity{

	private PullToRefreshListView mvListView;
	private ListView mListView;
	IChannelService channelService;
	Menu menu;
	private ShopDetailAsycTask asycTask;
	private MyAdapter mAdapter;
	private DisplayMetrics outMetrics;
	/**
	 * Quarter of the screen width less 8dp, plus 20dp. For example, 1080px wide at density 3 gives
	 * (1080 - 24) / 4 + 60 = 324px. It is used as the height of each strip and, less 40, as the
	 * thumbnail size.
	 */
	private int screen_4;
	/** 商家头像 */
	private ImageView iv_shopIco;
	/** 商家名称 */
	private TextView tv_shopName;
	/**  商家地址 */
	private TextView tv_shopAddress;
	/** 商家营业时间 */
	private TextView tv_shopTime;
	private Shop shop;
	private Shoper shoper;
	private ListView comment_lv;
	private ListView menuListView;
	ProgressDialog progressDialog;
	/**
	 * Kept parallel with threeTypes: entry i of threeTypes holds the children of secondTypes entry
	 * i. Both are filled by the background task and read by the adapters only after onPostExecute.
	 */
	List<Types> secondTypes = new ArrayList<Types>();
	List<List<Types>> threeTypes = new ArrayList<List<Types>>();
	private List<Comment> comments = new ArrayList<Comment>();
	private final static int LOAD_COMMENT_SUCCESS = 1;
	private final static int LOAD_COMMENT_ERROR = 2;
	CommentAdapter commentAdapter;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread and may touch comments and the views that the worker thread in loadCommentData
	 * must not.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case LOAD_COMMENT_SUCCESS:
				// obj is the List<Comment> that loadCommentData passes with this code; rows are
				// appended, never replaced.
				comments.addAll((List<Comment>) msg.obj);
				commentAdapter.notifyDataSetChanged();
				// Called again once rows exist, since initFooterWidget first calls it while
				// comments is still empty.
				Utility.setListViewHeightBasedOnChildren(comment_lv);
				break;
			case LOAD_COMMENT_ERROR:
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_78), Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	};
	PopupWindow popupWindow;
	List<Menu> menus = new ArrayList<Menu>();
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
		super.initHeader(0, getString(R.string.shopdetail), R.drawable.menu);
		progressDialog = new ProgressDialog(this);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// With a serialized "shop" extra that object is used. Otherwise the shop is rebuilt from
		// the string extras id, father, name and address, the same keys the desktop shortcut
		// intent in initPopupwindow carries. With no extras at all, shop stays null.
		if (bundle != null) {
			shop = (Shop) bundle.getSerializable("shop");
			if (shop == null) {
				shop = new Shop();
				shop.setShopId(intent.getStringExtra("id"));
				shop.setFather(intent.getStringExtra("father"));
				shop.setShopName(intent.getStringExtra("name"));
				shop.setShopAddress(intent.getStringExtra("address"));
			}
		}
		
		outMetrics = getDisplayMetrics();
		screen_4 = (int) ((outMetrics.widthPixels - 8 * outMetrics.density) / 4 + 20 * outMetrics.density);
		
		mvListView = (PullToRefreshListView) findViewById(R.id.shopdetail_lv);
		mListView = mvListView.getRefreshableView();
		
		// Header, footer and adapter are not built here; they wait for onPostExecute, so the list
		// is empty until the task finishes.
		asycTask = new ShopDetailAsycTask();
		asycTask.execute();
		
		// Reaching the last row loads nothing new; it only redraws the rows already in mAdapter
		// and clears the refresh indicator, on the UI thread.
		mvListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mAdapter.notifyDataSetChanged();
						mvListView.onRefreshComplete();
					}
				});
			}
		});
	}
	
	/**
	 * Reads shoper, which only the background task assigns. If the shop details failed to load,
	 * the owner's name and icon keep their layout defaults.
	 */
	private void initFooterWidget(View vfooter) {
		
		if (shoper != null) {
			TextView shoper_name_tv = (TextView) vfooter.findViewById(R.id.shoper_name);
			shoper_name_tv.setText(shoper.getName());
			
			ImageView shoper_iv = (ImageView) vfooter.findViewById(R.id.shoper_header_icon);
			imageLoader.displayImage(shoper.getUrl(), shoper_iv, Constant.options3);
		}
		
		comment_lv = (ListView) vfooter.findViewById(R.id.shopdetail_comment);
		commentAdapter = new CommentAdapter();
		comment_lv.setAdapter(commentAdapter);
		Utility.setListViewHeightBasedOnChildren(comment_lv);
		loadCommentData();
	}
	
	/**
	 * Runs the query off the UI thread and hands the result to the handler, which appends it to
	 * comments. Every call appends, so calling it twice lists the same comments twice.
	 */
	void loadCommentData(){
		newThread(new Runnable() {
			
			@Override
			public void run() {
				 // Lazily creates the service if the background task has not yet assigned it;
				 // either thread may be the one that sets the field.
				 if(channelService == null){
					 channelService = new ChannelServiceImpl(getApplicationContext());
				 }
				 try {
					List<Comment> newComments = channelService.queryShopComment(shop.getShopId());
					handler.obtainMessage(LOAD_COMMENT_SUCCESS, newComments).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(LOAD_COMMENT_ERROR);
				}
			}
		});
	}

	/**
	 * Fills the header from shop, with the icon URL taken from the shop's father value through
	 * Constant.getShopUrl. Everything sits inside one try, so a failure only prints the stack
	 * trace and leaves the remaining views unset.
	 */
	private void initHeaderWidget(View vheader) {
		try {
			iv_shopIco = ((ImageView) vheader.findViewById(R.id.shopdetail_shopico_iv));
			tv_shopName = ((TextView) vheader.findViewById(R.id.shopdetail_shopname_tv));
			tv_shopAddress = ((TextView) vheader.findViewById(R.id.shopdetail_shopaddress_tv));
			tv_shopTime = ((TextView) vheader.findViewById(R.id.shopdetail_shoptime_tv));
			vheader.findViewById(R.id.shop_detail_textview1).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loadUI(ShopPromotionActivity.class);
				}
			});
			vheader.findViewById(R.id.shopdetail_share_iv).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loadUI(AskFriendActivity.class);
				}
			});
			if (shop != null) {
				String url = Constant.getShopUrl(shop.getFather());
				imageLoader.displayImage(url, iv_shopIco);
				tv_shopName.setText(shop.getShopName());
				tv_shopAddress.setText(shop.getShopAddress());
				// getTimes is only filled when the shop arrived as a serialized extra, since the
				// string-extra path in onCreate never sets it.
				tv_shopTime.setText(shop.getTimes());
				
				LinearLayout ll_pretty = (LinearLayout) vheader.findViewById(R.id.shopdetail_ll);
				ll_pretty.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onRightClick() {
		try {
			initPopupwindow();
			popupWindow.showAsDropDown(right_iv);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) interrupts doInBackground, and a cancelled AsyncTask runs onCancelled
		// instead of onPostExecute, so no views are added after the activity is gone.
		asycTask.cancel(true);

	}

	private void initPopupwindow() {
		// The guard also keeps initMenu to a single call; since initMenu appends, a second call
		// would list each menu entry twice.
		if (popupWindow == null) {
			View popupView = inflater.inflate(R.layout.layout_menu_popupwindow, null);
			menuListView = (ListView) popupView.findViewById(R.id.popupwindow_menu_listview);
			MenuAdapter menuAdapter = new MenuAdapter();
			// menus must be filled before the adapter is attached so the first layout shows every
			// entry.
			initMenu();
			menuListView.setAdapter(menuAdapter);
			menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The choice is stored in the shared menu field, which MenuAdapter.getView
					// also overwrites while binding rows.
					ShopDetailActivity.this.menu = menus.get(position);
					switch (menu.getType()) {
					case 1:
						// Type 1 asks the launcher, by broadcast, to add a home-screen shortcut
						// named after the shop, with "duplicate" set to false.
						Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
						
						// The drawing cache is switched on to take a bitmap of the icon as it is
						// shown, and switched off again once the broadcast has gone out.
						iv_shopIco.setDrawingCacheEnabled(true);
						Bitmap icon = iv_shopIco.getDrawingCache();
						// Carries the same father, id, address and name extras that onCreate reads
						// when no serialized shop is present, so the shortcut can reopen this
						// shop.
						Intent shortcutIntent = new Intent("com.dajiangyou.action.SHORTCUT");
						shortcutIntent.putExtra("father", shop.getFather());
						shortcutIntent.putExtra("id", shop.getShopId());
						shortcutIntent.putExtra("address", shop.getShopAddress());
						shortcutIntent.putExtra("name", shop.getShopName());
						/**
						 * 添加快捷方式不重复
						 */
						addIntent.putExtra("duplicate", false);
						addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shop.getShopName());
						addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
						addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
						sendBroadcast(addIntent);
						iv_shopIco.setDrawingCacheEnabled(false);
						break;
					case 2:

						loadUI(SearchActivity.class, "from", "shopdeatail");

						break;
					}

				}

			});
			DisplayMetrics dm = new DisplayMetrics();
			// 获取屏幕信息
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			// Half the screen wide and two thirds high; a 1080x1920 screen gives a 540x1280 popup.
			// The last argument makes it focusable from the start.
			popupWindow = new PopupWindow(popupView, width * 1 / 2, height * 2 / 3, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
			popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
			popupWindow.setOutsideTouchable(true); // 设置PopupWindow可触摸补充
			popupWindow.update();
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
				}
			});
		}

	}

	/**
	 * Appends to menus without clearing it; initPopupwindow's null guard keeps this to one call.
	 */
	void initMenu() {
		String[] menusStr = getResources().getStringArray(R.array.menus);
		// Adds one entry per string in the menus array. Entry i is of type i + 1: 1 is "add to
		// desktop", 2 is search.
		for (int i = 0; i < menusStr.length; i++) {
			Menu menu = new Menu(i + 1, menusStr[i]);
			menus.add(menu);
		}
	}
	
	/**
	 * Backed by comments, which only the handler appends to on the UI thread.
	 */
	private class CommentAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommnetHolder holder = null;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.item_comment, null);
				holder = new CommnetHolder();
				holder.comment_tv = (TextView) convertView.findViewById(R.id.comment_content);
				holder.comment_icon = (ImageView) convertView.findViewById(R.id.comment_header_iv);
				convertView.setTag(holder);
			}else{
				holder = (CommnetHolder) convertView.getTag();
			}
			Comment comment = comments.get(position);
			holder.comment_tv.setText(comment.getComment());
			imageLoader.displayImage(comment.getUrl(),holder.comment_icon,Constant.options);
			return convertView;
		}
		
		class CommnetHolder{
			TextView comment_tv;
			ImageView comment_icon;
		}
		
	}
	
	/**
	 * Fills one horizontal strip. groupPosition is the strip's row in MyAdapter, always odd, and
	 * (groupPosition - 1) / 2 maps it to its category index; row 3 reads threeTypes entry 1.
	 */
	private class HAdapter extends BaseAdapter {
		/** 组的位置 */
		private int groupPosition;

		/**
		 * Used when MyAdapter recycles a strip row for a different category.
		 */
		public void setGroupPosition(int groupPosition) {
			this.groupPosition = groupPosition;
		}

		public HAdapter(int groupPosition) {
			this.groupPosition = groupPosition;
		}

		@Override
		public int getCount() {
			return threeTypes.get((groupPosition - 1) / 2).size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HlvViewHolder hlvViewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_shop_detail_hlv, null);
				hlvViewHolder = new HlvViewHolder(convertView);
				ViewGroup.LayoutParams params = hlvViewHolder.iv_hlv.getLayoutParams();
				// The square thumbnail is screen_4 - 40 pixels, 284 for the example 324. Params
				// are changed only on inflation, because a recycled view keeps the ones already
				// set.
				params.width = screen_4 - 40;
				params.height = screen_4 - 40;
			} else {
				hlvViewHolder = (HlvViewHolder) convertView.getTag();
			}
			List<Types> list = threeTypes.get((groupPosition - 1) / 2);
			Types types = list.get(position);

			String url = Constant.getThreeTypeUrl("" + types.getId());
			imageLoader.displayImage(url, hlvViewHolder.iv_hlv, Constant.options);
			hlvViewHolder.tv_hlv.setText(threeTypes.get((groupPosition - 1) / 2).get(position).getName());
			return convertView;
		}

		class HlvViewHolder {
			ImageView iv_hlv;
			TextView tv_hlv;

			public HlvViewHolder(View view) {
				iv_hlv = (ImageView) view.findViewById(R.id.shopdetail_hlv_iv);
				tv_hlv = (TextView) view.findViewById(R.id.shopdetail_hlv_tv);
				view.setTag(this);
			}
		}
	}
	
	final class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return menus.size();
		}

		@Override
		public Object getItem(int position) {
			return menus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_menu, null);

				holder = new Holder();
				holder.menu_tv = (TextView) convertView.findViewById(R.id.menu_name_tv);
				holder.menu_iv = (ImageView) convertView.findViewById(R.id.menu_icon_iv);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Writes the shared menu field; a later click handler overwrites it with the clicked
			// entry.
			ShopDetailActivity.this.menu = menus.get(position);
			holder.menu_tv.setText(menu.getName());
			switch (menu.getType()) {
			case 1:
				// Type 1, the shortcut entry, shows the shop's own icon as it is currently loaded
				// in the header.
				holder.menu_iv.setImageDrawable(iv_shopIco.getDrawable());
				break;
			case 2:
				holder.menu_iv.setImageResource(R.drawable.menu_search);
				break;
			}

			return convertView;
		}

		class Holder {
			TextView menu_tv;
			ImageView menu_iv;
		}

	}
	
	/*
	 * 创建自定义的适配器继承BaseAdapter类
	 */
	private class MyAdapter extends BaseAdapter {

		/**
		 * Each second-level type takes two rows: an even row with the title and the odd row after
		 * it with the strip. Three types give six rows; row 4 is the title of type 2 and row 5 its
		 * strip.
		 */
		private static final int TYPE_GROUP = 0;
		private static final int TYPE_SUB = 1;

		@Override
		public int getCount() {
			return secondTypes.size() * 2;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return position % 2 == 0 ? TYPE_GROUP : TYPE_SUB;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Captured for the click listener, where vlvPosition / 2 on the odd strip row gives
			// the same index as (position - 1) / 2; for row 5, both give 2.
			final int vlvPosition= position;
			
			int type = getItemViewType(position);
			if (type == TYPE_GROUP) {
				if (convertView == null) {
					convertView = View.inflate(getApplicationContext(), R.layout.item_shop_detail_group_vlv, null);
					// The holder's constructor stores itself as the view's tag, which is what the
					// getTag call below reads back.
					new GroupViewHolder(convertView);
				}
				GroupViewHolder viewHolder = (GroupViewHolder) convertView.getTag();
				viewHolder.tv_group.setText(secondTypes.get(position/ 2).getName());
			} else if (type == TYPE_SUB) {
				SubViewHolder viewHolder;
				if (convertView == null) {
					convertView = View.inflate(getApplicationContext(), R.layout.item_shop_detail_sub_vlv, null);
					new SubViewHolder(convertView);
					viewHolder = (SubViewHolder) convertView.getTag();
					// 让hlv的高度等于一个图片的高度
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, screen_4);
					viewHolder.hlv.setLayoutParams(params);
					HAdapter hAdapter = new HAdapter(position);
					viewHolder.hlv.setAdapter(hAdapter);
				} else {
					viewHolder = (SubViewHolder) convertView.getTag();
					HAdapter hAdapter = (HAdapter) viewHolder.hlv.getAdapter();
					// A recycled strip keeps its HAdapter, which is repointed at this row's
					// category and passed to setAdapter again.
					hAdapter.setGroupPosition(position);
					viewHolder.hlv.setAdapter(hAdapter);
				}
				// The listener is replaced on every bind, so it always uses this row's category.
				// The clicked type is marked level 3 and passed with the shop to ShopGoActivity.
				viewHolder.hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Types types = threeTypes.get(vlvPosition / 2).get(position);
						types.setLevel(3);
						Intent intent = new Intent(ShopDetailActivity.this, ShopGoActivity.class);
						intent.putExtra("shop", shop);
						intent.putExtra("types", types);
						startActivity(intent);
					}
				});
			}

			return convertView;
		}

		class GroupViewHolder {

			public TextView tv_group;

			public GroupViewHolder(View view) {
				tv_group = (TextView) view.findViewById(R.id.shopdetail_group_tv);
				view.setTag(this);

			}

		}

		class SubViewHolder {

			public HorizontalListView hlv;

			public SubViewHolder(View view) {

				hlv = (HorizontalListView) view.findViewById(R.id.item_shopdetail_hlv);
				view.setTag(this);
			}

		}
	}
	
	/**
	 * Loads the category tree and the shop's owner and products on a background thread, then
	 * builds the list on the UI thread. Results are passed through the activity's fields, not
	 * through the return value.
	 */
	private class ShopDetailAsycTask extends AsyncTask<String, Integer , Map<String, List<Types>>> {
		
		ITypesService typesService;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before loading and dismissed at the end of onPostExecute.
			progressDialog.show();
		}

		@Override
		protected Map<String, List<Types>> doInBackground(String... params) {
			typesService = new TypesServiceImpl(getApplicationContext());
			channelService = new ChannelServiceImpl(getApplicationContext());
			try {
				// Keys are second-level types and values their third-level children; the map's
				// iteration order becomes the row order.
				Map<Types, List<Types>> shopTypes = typesService.getShopTypes(shop.getShopId());
				Set<Map.Entry<Types, List<Types>>> entrySet = shopTypes.entrySet();
				Iterator<Map.Entry<Types, List<Types>>> iterator = entrySet.iterator();
				
				while (iterator.hasNext()) {
					
				    Map.Entry<Types, List<Types>> entry = iterator.next();
					Types key = entry.getKey();
					// Key and value are added together so that index i of the two lists always
					// matches.
					secondTypes.add(key);
					List<Types> value = entry.getValue();
					threeTypes.add(value);
				}
				if (shop != null) {
					String shopId = shop.getShopId();
					// Its own try, so a failed owner or product fetch keeps the categories already
					// loaded and leaves shoper null for the footer.
					try {
						Shop newShop = channelService.getPreferenGoods(shopId);
						shoper = newShop.getShoper();
						shop.setShopAddress(newShop.getShopAddress());
						// Appends the fetched products to the shop's existing list and replaces
						// the address with the fetched one.
						shop.getProducts().addAll(newShop.getProducts());
					} catch (Exception e) {
						Logger.getLogger().e("异常", e);
					}
				}
			} catch (Exception e) {
				// An outer failure, including a null shop, leaves both lists as far as they got,
				// and the screen is still built.
				Logger.getLogger().e("异常", e);
			}
			// onPostExecute ignores this value and reads the fields instead.
			return null;
		}

		@Override
		protected void onPostExecute(Map<String, List<Types>> result) {
			super.onPostExecute(result);
			
			// Header and footer are added before setAdapter, the order that ListView required on
			// older Android versions.
			View vheader = inflater.inflate(R.layout.layout_shopdetail_header, null);
			initHeaderWidget(vheader);
			mListView.addHeaderView(vheader, null, false);
			
			View vfooter = inflater.inflate(R.layout.layout_shopdetail_footer, null);
			initFooterWidget(vfooter);
			mListView.addFooterView(vfooter, null, false);
			
			mAdapter = new MyAdapter();
			mvListView.setAdapter(mAdapter);
			progressDialog.dismiss();
		}
	}
}
