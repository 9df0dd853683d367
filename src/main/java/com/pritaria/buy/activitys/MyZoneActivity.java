/*
 * Shows the signed-in user's profile screen: a header with avatar, nickname, phone and two
 * counters above a list of menu rows, each a title paired with an icon. When sessionId is empty,
 * onCreate only opens LoginActivity. Otherwise it builds the rows, attaches the header, shows the
 * field defaults and starts a fetch. pullData reads the user record on a worker thread, writes it
 * into the string fields, and posts a message so the main-thread handler redraws the header from
 * those fields. onResume closes the screen when the saved login status is false and otherwise
 * fetches again, so each return here refreshes the header.
 */
package com.pritaria.buy.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritaria.buy.Constant;
import com.pritaria.buy.R;
import com.pritaria.buy.adapter.ListViewSimpleIVAdapter;
import com.pritaria.buy.bean.SimpleIvItem;
import com.pritaria.buy.bean.User;
import com.pritaria.buy.engine.UpdateManager;
import com.pritaria.buy.service.IUserService;
import com.pritaria.buy.service.impl.UserServiceImpl;
import com.pritaria.buy.utils.ShareHelper;
import com.pritaria.buy.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的界面
 */
public class MyZoneActivity extends BaseActivity {

	private ListView mListView;
	/**
	 * Avatar shown until a fetch replaces it; its current value is also passed to
	 * MyInformationActivity when the avatar or info area is tapped.
	 */
	private String headerUrl = "http://heilongjiang.sinaimg.cn/2012/0614/U7345P1274DT20120614174609.jpg";
	private String favorite = "";
	/**
	 * Starts at "0" and is set to an empty string after each successful fetch, so the counter then
	 * shows blank.
	 */
	private String userfulbrand = "0";
	private String name = "";
	private String phone = "";
	/**
	 * Icons for the menu rows in display order; its length of ten sets the row count, so
	 * R.array.myzone needs at least ten titles.
	 */
	private static final int[] resInt = { R.drawable.usercenter1, R.drawable.usercenter2,R.drawable.usercenter10, R.drawable.usercenter3, R.drawable.usercenter4, R.drawable.usercenter5, R.drawable.usercenter6, R.drawable.usercenter7, R.drawable.usercenter8,R.drawable.usercenter9, };
	private static String[] titleStrings;
	private ImageView iv_header;
	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_favorite;
	private TextView tv_usefulbrand;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_zone);
		// With an empty session only the login screen opens; the header views stay unset and
		// nothing is fetched from here.
		if (StringUtils.isEmpty(sessionId)) {
			loadUI(LoginActivity.class);
		} else {
			initBottom();
			// Order matters: rows are filled before initListView hands items to the adapter, and
			// initHeaderData needs the header views that initListView finds.
			initlistviewData();
			initListView();
			initHeaderData();
			pullData();
		}
	}

	private void initlistviewData() {
		titleStrings = getResources().getStringArray(R.array.myzone);
		// Item i pairs titleStrings[i] with resInt[i]; a title array shorter than resInt throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0, length = resInt.length; i < length; i++) {
			SimpleIvItem item = new SimpleIvItem();
			item.setTitleString(titleStrings[i]);
			item.setResInt(resInt[i]);
			items.add(item);
		}
	}

	private void pullData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					IUserService userService = new UserServiceImpl(
							MyZoneActivity.this);
					// Re-reads the session id from saved preferences on each run, so a login made
					// after onCreate is used.
					sessionId = ShareHelper
							.getSessionId(getApplicationContext());
					User info = userService.getUserInfo(sessionId);
					// These fields are written on the worker thread and read by initHeaderData
					// only after the success message reaches the handler.
					name = info.getNickName();
					phone = info.getMobile();
					// Concatenating with an empty string turns the count into text, e.g. 3 becomes
					// "3".
					favorite = info.getFavGoodCount() + "";
					userfulbrand = "";
					headerUrl = info.getImgUrl();
					handler.sendEmptyMessage(PULL_DATA_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					// On any failure, including a null user record, the toast text is the
					// exception message or, when that is empty, message_info_38.
					Message message = new Message();
					message.what = PULL_DATA_ERRO;
					String msg = e.getMessage();
					if (StringUtils.isEmpty(msg)) {
						msg = getString(R.string.message_info_38);
					}
					message.obj = msg;
					handler.sendMessage(message);
				}
			}
		}).start();

	}

	protected static final int PULL_DATA_SUCCESS = 0;
	protected static final int PULL_DATA_ERRO = 1;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch the header views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PULL_DATA_SUCCESS:
				initHeaderData();
				break;
			case PULL_DATA_ERRO:
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void initHeaderData() {
		imageLoader.displayImage(headerUrl, iv_header, Constant.options3);
		tv_favorite.setText(favorite);
		tv_usefulbrand.setText(userfulbrand);
		tv_name.setText(name);
		tv_phone.setText(phone);
	}

	/**
	 * Menu rows in list order; the adapter receives this same list, so it is filled before
	 * setAdapter.
	 */
	List<SimpleIvItem> items = new ArrayList<SimpleIvItem>();

	/**
	 * 初始化listview
	 */
	private void initListView() {
		mListView = (ListView) findViewById(R.id.myzone_listview);
		// The header is added before setAdapter, which older ListView versions require; it takes
		// position 0, moving item i to position i + 1.
		initHeaderView();
		mListView.setAdapter(new ListViewSimpleIVAdapter(getApplicationContext(), items, R.layout.item_simpleiv_lv_zone));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				log.i("position=" + position);
				// Positions count the header, so 1 is the first item and 10 the last; position 4,
				// the header at 0 and the footer at 11 match no case and do nothing.
				switch (position) {
				case 1:
					loadUI(MyOrdersActivity.class);
					break;
				case 2:
					loadUI(RecieverAddressActivity.class);
					break;
				case 3:
					loadUI(SelectCurrencyActivity.class);
					break;
				case 5:
					checkforUpdate();
					break;
				case 6:
					loadUI(ServiceAgreementActivity.class);
					break;
				case 7:
					loadUI(AskFriendActivity.class);
					break;
				case 8:
					loadUI(SuggestionActivity.class);
					break;
				case 9:
					loadUI(OpenShopActivityFirstStep.class);
					break;
				case 10:
					loadUI(AboutUsActivity.class);
					break;
				}
			}

		});
	}

	/**
	 * 检查新版本
	 */
	private void checkforUpdate() {
		UpdateManager.getUpdateManager().checkAppUpdate(this, true);
	}

	private void initHeaderView() {
		View view = inflater.inflate(R.layout.layout_myzone_header, null);
		mListView.addHeaderView(view);
		// Clicks go to this activity's onClick, which routes by view id.
		view.findViewById(R.id.myzone_info_ll).setOnClickListener(this);
		iv_header = (ImageView) view.findViewById(R.id.myzone_header_icon);
		iv_header.setOnClickListener(this);
		tv_name = (TextView) view.findViewById(R.id.myzone_info_name);
		tv_phone = (TextView) view.findViewById(R.id.myzone_info_phone);
		view.findViewById(R.id.myzone_favorite_ll).setOnClickListener(this);
		view.findViewById(R.id.myzone_usefulbrand_ll).setOnClickListener(this);
		tv_favorite = (TextView) view.findViewById(R.id.myzone_favorite_tv);
		tv_usefulbrand = (TextView) view.findViewById(R.id.myzone_usefulbrand_tv);

		// A blank footer 96 pixels high (AbsListView.LayoutParams sizes are in pixels) pads the
		// end of the list.
		View v = new View(getApplicationContext());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 96);
		v.setLayoutParams(params);
		mListView.addFooterView(v);
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's handling runs first; ids not listed below do nothing more here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.myzone_favorite_ll:
			loadUI(FavoritesActivity.class);
			break;
		case R.id.myzone_usefulbrand_ll:
			loadUI(AddUsefulBrandActivity.class);
			break;
		// Tapping the avatar or the info area both open MyInformationActivity with the current
		// headerUrl under the key "headerUrl".
		case R.id.myzone_header_icon:
			loadUI(MyInformationActivity.class, "headerUrl",  headerUrl);
			break;
		case R.id.myzone_info_ll:
			loadUI(MyInformationActivity.class, "headerUrl",  headerUrl);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checks the stored login flag rather than sessionId, so logging out elsewhere closes this
		// screen on return.
		boolean isLogin = ShareHelper.getLoginStatu(getApplicationContext());
		if (!isLogin) {
			finish();
		} else {
			pullData();
		}
	}
}
