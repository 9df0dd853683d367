/*
 * Form for adding a receiving address. The area comes from AddressChooseActivity, which sends back
 * "address" text and, when a business area was picked, an Area under "marea". On save, the input
 * is checked, a ReceiverAddress is built and sent through the user service on a worker thread. The
 * handler then shows the result on the main thread and closes the screen only on success.
 */
package com.pritaria.buy.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pritaria.buy.R;
import com.pritaria.buy.bean.ReceiverAddress;
import com.pritaria.buy.dao.domain.Area;
import com.pritaria.buy.service.IUserService;
import com.pritaria.buy.service.impl.UserServiceImpl;
import com.pritaria.buy.utils.ShareHelper;
import com.pritaria.buy.utils.StringUtils;

import java.util.UUID;

public class AddAddressActivity extends BaseActivity {
	private String areaString;
	private EditText et_name;
	private EditText et_phone;
	private TextView tv_area;
	private EditText et_address;
	private Area mArea;

	private static final int ERROR = 1;
	private static final int SUCCESS = 2;
	private static final int FAILURE = 3;
	/**
	 * A Handler built with no arguments delivers to the creating thread's looper, so results
	 * posted by the worker thread are handled on the UI thread.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ERROR:
				// For ERROR, obj carries the exception message. Appending "" turns a null obj into
				// the text "null" rather than failing.
				Toast.makeText(AddAddressActivity.this, msg.obj + "",
						Toast.LENGTH_LONG).show();
				break;
			case SUCCESS:
				String msgInfo = getResources().getString(R.string.addSuccess);
				Toast.makeText(AddAddressActivity.this, msgInfo,
						Toast.LENGTH_LONG).show();
				// The screen closes only on success, so after a failure or error the user keeps
				// the typed data and can retry.
				finish();
				break;
			case FAILURE:
				String msgInfo1 = getResources().getString(R.string.addFailure);
				Toast.makeText(AddAddressActivity.this, "添加失败",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		initHeader(getString(R.string.addashippingaddress));
		Intent intent = getIntent();
		areaString = intent.getStringExtra("address");
		mArea = (Area) intent.getSerializableExtra("marea");
		initWidget();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		areaString = intent.getStringExtra("address");
		mArea = (Area) intent.getSerializableExtra("marea");
		tv_area.setText(areaString);
	}

	private void initWidget() {
		et_name = (EditText) findViewById(R.id.addaddress_name);
		et_phone = (EditText) findViewById(R.id.addaddress_phone);
		tv_area = (TextView) findViewById(R.id.addaddress_area);
		tv_area.setText(areaString);
		tv_area.setOnClickListener(this);
		et_address = (EditText) findViewById(R.id.addaddress_address);
		findViewById(R.id.addaddress_sure_bt).setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		final int id = v.getId();
		// Checks run in this order: phone empty, phone format, name, address empty, address
		// length, then area. The first failure shows a toast and stops the save.
		if (id == R.id.addaddress_sure_bt) {
			final String phoneString = et_phone.getText().toString().trim();
			if (phoneString.isEmpty()) {
				String messageInfo = getString(R.string.message_info_1);
				Toast.makeText(getApplicationContext(), messageInfo,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!StringUtils.isMobileNO(phoneString)) {
				String messageInfo = getString(R.string.message_info_2);
				Toast.makeText(getApplicationContext(), messageInfo,
						Toast.LENGTH_SHORT).show();
				return;
			}
			final String nameString = et_name.getText().toString().trim();
			if (nameString.isEmpty()) {
				String messageInfo = getString(R.string.message_info_3);
				Toast.makeText(getApplicationContext(), messageInfo,
						Toast.LENGTH_SHORT).show();
				return;
			}
			final String addressString = et_address.getText().toString().trim();
			if (addressString.isEmpty()) {
				String messageInfo = getString(R.string.message_info_4);
				Toast.makeText(getApplicationContext(), messageInfo,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The length check runs after trimming. For example, "12 Ave" has 6 characters and
			// passes, while "12Ave" has 5 and is rejected.
			if (addressString.length() < 6) {
				String messageInfo = getString(R.string.message_info_5);
				Toast.makeText(getApplicationContext(), messageInfo,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 没有选到商圈时没有地区，不能保存
			if (mArea == null) {
				Toast.makeText(getApplicationContext(), "请选择所在地区",
						Toast.LENGTH_SHORT).show();
				return;
			}

			final ReceiverAddress address = new ReceiverAddress();
			address.setReceiverPersonName(nameString);
			address.setPhone(phoneString);
			address.setAddress(addressString);
			// A new random id is generated on every save, so pressing save twice produces two
			// addresses with different ids.
			address.setAddressId(UUID.randomUUID().toString());
			address.setArea(mArea);

			// The network call runs off the main thread. Its result reaches the UI only through
			// the handler messages.
			new Thread(new Runnable() {
				@Override
				public void run() {
					IUserService userService = new UserServiceImpl(
							getApplicationContext());
					String sessionId = ShareHelper
							.getSessionId(getApplicationContext());
					try {

						boolean success = userService.addReceiveProAdd(address,
								sessionId, "11111");
						if (success) {
							handler.sendEmptyMessage(SUCCESS);
						} else {
							handler.sendEmptyMessage(FAILURE);
						}

					} catch (Exception e) {
						Message msg = new Message();
						msg.obj = e.getMessage() + "";
						msg.what = ERROR;
						handler.sendMessage(msg);
					}
				}
			}).start();
		} else if (id == R.id.addaddress_area) {
			// Passes this class as "from" so the chooser reopens this activity with its result.
			loadUI(AddressChooseActivity.class, "from", AddAddressActivity.class);
		}

	}
}
