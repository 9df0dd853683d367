/*
 * Lets the user pick one of their saved receiver addresses and returns it to the calling screen.
 * Each time the screen resumes, a worker thread fetches the address list for the stored session,
 * and the handler applies it on the UI thread. Tapping a row puts that address in the result under
 * "address" and finishes. The management button opens the address editor, and coming back from it
 * triggers a reload through onResume.
 */
package com.pritaria.buy.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pritaria.buy.R;
import com.pritaria.buy.bean.ReceiverAddress;
import com.pritaria.buy.service.IUserService;
import com.pritaria.buy.service.impl.UserServiceImpl;
import com.pritaria.buy.utils.Logger;
import com.pritaria.buy.utils.ShareHelper;

import java.util.List;

public class SelectAddressActivity extends BaseActivity {

	private static final String MSG_KEY = "msg";
	private static final int GETADDRESSSUCCES = 0;
	private static final int GETADDREFAILURE = 1;
	private ListView mListView;
	private MyAdapter mAdapter;
	private ProgressBar progressBar;
	/**
	 * Null until the first load succeeds; the adapter reads it directly, so it has to be set
	 * before an adapter exists.
	 */
	private List<ReceiverAddress> addresses = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectaddress);
		// 设置公用头部
		initHeader(getString(R.string.orderconfirm));
		initWidget();
	}

	/**
	 * Loading here rather than in onCreate brings in changes made in the address manager when the
	 * user returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	private void initWidget() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		findViewById(R.id.manager_address_bt).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.selectaddress_lv);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The position indexes the same list the adapter draws from, so the chosen row and
				// the returned address match.
				intent.putExtra("address", addresses
						.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void initData() {
		progressBar.setVisibility(View.VISIBLE);
		new Thread(getAddressDataRunnable).start();
	}

	private Runnable getAddressDataRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Waits one second before the request; an interrupt is only printed, and the load
				// still goes ahead.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			IUserService userService = new UserServiceImpl(
					getApplicationContext());
			String sessionId = ShareHelper
					.getSessionId(getApplicationContext());
			try {
				// The list is handed to the UI thread, which replaces the field the adapter reads
				// and then notifies.
				List<ReceiverAddress> list = userService.getAddList(sessionId);
				handler.obtainMessage(GETADDRESSSUCCES, list).sendToTarget();
			} catch (Exception e) {
				Logger.getLogger().e("加载联系人出错", e);
				Message msg = new Message();
				Bundle data = new Bundle();
				// Only the exception message is passed on, in a Bundle under MSG_KEY, and the
				// handler shows it as a long toast.
				data.putString(MSG_KEY, e.getMessage());
				msg.setData(data);
				msg.what = GETADDREFAILURE;
				handler.sendMessage(msg);
			}
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GETADDRESSSUCCES:
				if (progressBar.getVisibility() == View.VISIBLE) {
					progressBar.setVisibility(View.GONE);
				}
				addresses = (List<ReceiverAddress>) msg.obj;
				// The adapter is created after the first list arrives, because getCount
				// dereferences addresses; later loads swap the field and only notify.
				if (mAdapter == null) {
					mAdapter = new MyAdapter();
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				break;
			case GETADDREFAILURE:
				String msgInfo = msg.getData().getString(MSG_KEY);
				Toast.makeText(SelectAddressActivity.this, msgInfo,
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.manager_address_bt:
			loadUI(RecieverAddressActivity.class);
			break;
		}
	}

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
			// Row ids are just positions, since the addresses carry no id used here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_recieveraddress, null);
				// The holder stores itself as the view's tag, so new and recycled views both read
				// it back through getTag below.
				new ViewHolder(convertView);
			}

			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			ReceiverAddress receiverAddress = addresses.get(position);
			viewHolder.tv_name.setText(receiverAddress.getReceiverPersonName());
			viewHolder.tv_phone.setText(receiverAddress.getPhone());
			// The default marker is set both ways on each bind, because recycled views may still
			// show it from an earlier row.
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
