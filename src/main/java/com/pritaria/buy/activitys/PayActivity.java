/*
 * Hands an order's transaction number, tn, to the UnionPay plugin through UPPayAssistEx and turns
 * the payment result into a follow-up screen. When startPay returns -1 the user is offered the
 * plugin install, and tn plus a flag are parked in the application cache so onResume can restart
 * the payment on return. A success result in onActivityResult starts a background call that
 * reports OrderManager.payOrders to the order service, and handler turns its outcome into a
 * dialog. Each dialog from createDialog opens the next screen and ends this activity.
 */
package com.pritaria.buy.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pritaria.buy.R;
import com.pritaria.buy.UILApplication;
import com.pritaria.buy.engine.OrderManager;
import com.pritaria.buy.service.IOrderService;
import com.pritaria.buy.service.impl.OrderServiceImpl;
import com.pritaria.buy.utils.Logger;
import com.pritaria.buy.utils.ShareHelper;
import com.pritaria.buy.utils.StringUtils;
import com.unionpay.UPPayAssistEx;

public class PayActivity extends BaseActivity {

	protected static final int SURE_INSTALL = 5;
	protected static final int SEND_INFO_SUCCESS = 4;
	protected static final int NOT_INSTALL = 6;
	private UILApplication app;
	private String tn = "";
	private int flag = 0;
	private int isInstall = 0;
	ProgressDialog pd;
	/**
	 * Mode string passed to startPay on every attempt, both at creation and on the retry after an
	 * install.
	 */
	private static final String MODEL = "00";

	// 银联支付结果响应码
	protected static final int PAY_SUCCESS = 1;
	protected static final int PAY_FAILURE = 2;
	protected static final int PAY_CANCEL = 3;

	@Override
	protected void onStart() {
		super.onStart();
		Logger.getLogger().i("**********onStart*****************");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.getLogger().i("**********onResume*****************");
		app = (UILApplication) getApplication();

		// onResume also runs right after onCreate, but only the install button sets this cache
		// entry, so the first resume starts no second payment. Both entries are removed before the
		// retry, so each install leads to one retry.
		Object flag = app.getCache("flag");
		if (flag != null) {
			tn = (String) app.getCache("tn");
			Logger.getLogger().i("流水号=" + tn);
			app.remove("flag");
			app.remove("tn");

			surePay(this, tn, MODEL);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.getLogger().i("**********onCreate*****************");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		super.initHeader(getString(R.string.title_info_1));
		tn = getIntent().getStringExtra("tn");
		surePay(this, tn, MODEL);
	}

	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed before any case, so the progress dialog from sendSuccessMsg closes
			// whichever outcome arrives.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			switch (msg.what) {
			case SEND_INFO_SUCCESS:
				OrderManager.payOrders.clear();
				createDialog(getString(R.string.dialog_msg_info_13), MyZoneActivity.class);
				break;
			// Posted when sendOrderInfo throws; payOrders is cleared here too, so the list is
			// emptied whether or not the report went through.
			case 0x9999:
				OrderManager.payOrders.clear();
				createDialog(getString(R.string.dialog_msg_info_14), MyZoneActivity.class);
				break;
			case NOT_INSTALL:
				loadUI(MyOrdersActivity.class);
				finish();
				break;
			default:
				break;
			}
		};
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.getLogger().i("*******************onActivityResult********************");
		// Without a result intent nothing is known about the payment, so the user is sent to the
		// order list and this screen closes.
		if (data == null) {
			loadUI(MyOrdersActivity.class);
			finish();
		} else {
			// pay_result is compared without regard to case; a value other than success, fail or
			// cancel leaves the screen open with no dialog.
			String str = data.getExtras().getString("pay_result");
			Logger.getLogger().i("结果=" + str);
			if (str.equalsIgnoreCase("success")) {
				sendSuccessMsg();
			} else if (str.equalsIgnoreCase("fail")) {

				OrderManager.payOrders.clear();
				createDialog(getString(R.string.dialog_msg_info_15), MyOrdersActivity.class);
			} else if (str.equalsIgnoreCase("cancel")) {
				// Unlike fail, cancel leaves payOrders intact and leads back to the order
				// confirmation screen.
				String msg = getString(R.string.dialog_msg_info_16);

				createDialog(msg, ConfirmOrderActivity.class);
			}
		}

	};

	private void surePay(final Activity activity, final String tn, String mode) {
		// Only a -1 return leads to the install prompt; any other result arrives later through
		// onActivityResult.
		if (UPPayAssistEx.startPay(activity, null, null, tn, mode) == -1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.dialog_msg_info_17));
			builder.setMessage(getString(R.string.dialog_msg_info_18));
			builder.setNegativeButton(getString(R.string.btn_sure), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The cached flag and tn let onResume start this same payment again once the
					// user comes back after installing.
					UPPayAssistEx.installUPPayPlugin(activity);
					app.setCatch("flag", 1);
					app.setCatch("tn", tn);
				}

			});
			// The cancel-labelled button is the positive one; it posts NOT_INSTALL, so handler
			// opens the order list and finishes.
			builder.setPositiveButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					handler.sendEmptyMessage(NOT_INSTALL);
				}
			});
			builder.create().show();

		}

	}

	protected void sendSuccessMsg() {
		Logger.getLogger().i("****************1**********");
		// pd is kept in a field so handler can dismiss it once either outcome is posted.
		pd = ProgressDialog.show(this, null, "正在获取结果");
		Logger.getLogger().i("****************2**********");
		pd.show();
		Logger.getLogger().i("****************3**********");
		newThread(new Runnable() {
			@Override
			public void run() {
				try {
					IOrderService orderService = new OrderServiceImpl(getApplicationContext());
					String sessionId = ShareHelper.getSessionId(getApplicationContext());
					// No return value is checked: finishing without an exception counts as success
					// and posts SEND_INFO_SUCCESS.
					orderService.sendOrderInfo(sessionId, "111111", OrderManager.payOrders);
					// success
					handler.sendEmptyMessage(SEND_INFO_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 0x9999;
					String info = e.getMessage();
					if (StringUtils.isEmpty(info)) {
						info = getString(R.string.message_info_8);
					}
					msg.obj = info;
					// failure
					handler.sendMessage(msg);
				}

			}
		});
	}

	/**
	 * The dialog's one button dismisses it, opens clazz through loadUI and finishes this activity,
	 * so every result path ends here.
	 */
	protected void createDialog(String msg, final Class<? extends Activity> clazz) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.dialog_msg_info_19));
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton(getString(R.string.btn_sure), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				loadUI(clazz);
				finish();
			}

		});

		builder.create().show();
	}

}
