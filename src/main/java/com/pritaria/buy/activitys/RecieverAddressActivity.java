/*
 * Shows the signed-in user's receiver addresses and lets the user open one for editing or start
 * adding a new one. Each onResume reloads the list: updateData shows a progress dialog and starts
 * getAddressDataRunnable, which fetches the list with the stored session id on a worker thread and
 * posts the result to handler. handler dismisses the dialog, replaces the addresses field, and
 * either installs MyAdapter on the first success or tells it to refresh. MyAdapter and the item
 * click listener both read the addresses field directly, so they always see the last list
 * delivered.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritaria.buy.R;
import com.pritaria.buy.bean.ReceiverAddress;
import com.pritaria.buy.service.IUserService;
import com.pritaria.buy.service.impl.UserServiceImpl;
import com.pritaria.buy.utils.Logger;
import com.pritaria.buy.utils.ShareHelper;

import java.util.List;

/**
 * 收货人地址列表
 * 
 */
public class RecieverAddressActivity extends BaseActivity {

	private static final int GETADDRESSSUCCES = 0;
	private static final int GETADDREFAILURE = 1;
	private ListView lv_recieverAddress;
	private MyAdapter mAdapter;
	private ProgressDialog progressDialog;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch, so a failed load also closes the dialog.
			progressDialog.dismiss();
			switch (msg.what) {
			case GETADDRESSSUCCES:
				// Replacing the reference is enough for the adapter, because it reads the
				// addresses field on every call and keeps no copy.
				addresses = (List<ReceiverAddress>) msg.obj;
				// The adapter is installed only once a list has arrived; addresses starts as null,
				// which getCount could not size.
				if (mAdapter == null) {
					mAdapter = new MyAdapter();
					lv_recieverAddress.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				break;
			case GETADDREFAILURE:
				Toast.makeText(RecieverAddressActivity.this, msg.obj + "", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private List<ReceiverAddress> addresses = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recieveraddress);
		initHeader(getString(R.string.recieveraddress));
		progressDialog = new ProgressDialog(this);
		initwidget();
	}

	private void initwidget() {
		findViewById(R.id.address_add_bt).setOnClickListener(this);
		lv_recieverAddress = (ListView) findViewById(R.id.reciever_address_lv);
		lv_recieverAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(RecieverAddressActivity.this, ModifiedAddressActivity.class);
				// position indexes the same list the adapter shows, since both read addresses; the
				// chosen ReceiverAddress goes out as the address extra.
				intent.putExtra("address", addresses.get(position));
				startActivity(intent);
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.address_add_bt:

			// Passes loadUI the key from with AddAddressActivity.class as its value.
			loadUI(AddressChooseActivity.class, "from", AddAddressActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateData();
		// Redraws the rows already held right away; the reloaded list arrives later through
		// handler.
		if (null != mAdapter) {
			mAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 更新收货人地址
	 */
	private void updateData() {
		progressDialog.show();
		new Thread(getAddressDataRunnable).start();
	}

	private Runnable getAddressDataRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				// Waits one second before the request while the progress dialog stays up; an
				// interrupt only cuts the wait short.
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			IUserService userService = new UserServiceImpl(getApplicationContext());
			String sessionId = ShareHelper.getSessionId(getApplicationContext());
			try {
				List<ReceiverAddress> list = userService.getAddList(sessionId);
				handler.obtainMessage(GETADDRESSSUCCES, list).sendToTarget();
			} catch (Exception e) {
				Logger.getLogger().e("加载联系人出错", e);
				Message msg = new Message();
				// Appending an empty string turns a null exception message into the text null, so
				// the toast always gets a string.
				msg.obj = e.getMessage() + "";
				msg.what = GETADDREFAILURE;
				handler.sendMessage(msg);
			}
		}
	};

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return addresses.size();
		}

		@Override
		public Object getItem(int position) {
			return addresses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when none is handed in for reuse; the ViewHolder constructor
			// stores itself as the view's tag, which getTag reads back for new and reused rows
			// alike.
			if (null == convertView) {
				convertView = View.inflate(getApplicationContext(), R.layout.item_recieveraddress, null);
				new ViewHolder(convertView);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			ReceiverAddress receiverAddress = addresses.get(position);
			viewHolder.tv_name.setText(receiverAddress.getReceiverPersonName());
			viewHolder.tv_phone.setText(receiverAddress.getPhone());
			// Visibility is set in both branches because a reused row may still show the default
			// label from an earlier address.
			if (receiverAddress.isDefault()) {
				viewHolder.tv_default.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_default.setVisibility(View.GONE);
			}

			viewHolder.tv_address.setText(receiverAddress.getAddress());
			return convertView;
		}

		class ViewHolder {
			TextView tv_name, tv_phone, tv_default, tv_address;

			public ViewHolder(View view) {
				tv_name = (TextView) view.findViewById(R.id.address_name_tv);
				tv_phone = (TextView) view.findViewById(R.id.address_phone_tv);
				tv_default = (TextView) view.findViewById(R.id.address_default_tv);
				tv_address = (TextView) view.findViewById(R.id.address_detail_tv);
				view.setTag(this);
			}
		}

	}

}
