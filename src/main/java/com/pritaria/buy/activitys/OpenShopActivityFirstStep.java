/*
 * Collects the company details and a phone verification code for the first step of opening a shop,
 * then hands them to the second step. Tapping the get-code view checks the phone number and asks
 * the user service on a worker thread to send a code. On success it starts a one-second Timer
 * whose ticks drive a countdown label through the handler. Tapping next runs checkData, which
 * fills the string fields from the inputs, and then checks the code with the service on a worker
 * thread. Every worker result comes back as a message to the handler on the main thread, which on
 * success packs the fields into a ShopRegisterInfo and starts the second step.
 */
package com.pritaria.buy.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pritaria.buy.R;
import com.pritaria.buy.bean.ShopRegisterInfo;
import com.pritaria.buy.service.IUserService;
import com.pritaria.buy.service.impl.UserServiceImpl;
import com.pritaria.buy.utils.DataTool;
import com.pritaria.buy.utils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 申请店铺(第一步)
 */
public class OpenShopActivityFirstStep extends BaseActivity implements View.OnClickListener {
	/**
	 * Codes for handler messages. They must stay distinct from each other and from
	 * SERVICE_ERROR_CODE, which both worker threads use to send an error text in obj.
	 */
	private static final int GET_VERICODE_SUCCESS = 1;
	private static final int GET_VERICODE_FAILURE = 2;
	private static final int CHECK_VERICODE_SUCCESS = 3;
	private static final int CHECK_VERICODE_FAILURE = 4;
	private EditText et_companyName;
	private EditText et_companyShortName;
	private EditText et_companyMpbilePhone;
	private EditText et_phoneVeriCode;
	private EditText et_companyAddr;
	private EditText et_compnayChiff;
	private TextView tv_getVeriCode;
	private TextView tv_showTime;
	/**
	 * These fields are filled by checkEmpty when next is tapped. They are read later by the worker
	 * thread and by the handler when it builds the ShopRegisterInfo.
	 */
	private String companyName;// 公司名
	private String companyShortName;// 店铺名
	private String mobilePhone;// 公司电话
	private String veriCode;// 验证码
	private String compnayAddr;// 公司地址
	private String companyChief;// 公司负责人
	private ProgressDialog progressDialog;
	/**
	 * timer and timeCount are shared by the timer thread, which decrements the count, and the
	 * handler, which shows it and stops the timer.
	 */
	private Timer timer;
	private int timeCount;
	private IUserService userService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_openshop_stpe1);
		initHeader(getString(R.string.openshop));
		initWidget();
	}

	/**
	 * 初始化控件
	 */
	private void initWidget() {

		et_companyName = (EditText) findViewById(R.id.openShop_companyName_et);
		et_companyShortName = (EditText) findViewById(R.id.openShop_companyShortName_et);
		et_companyMpbilePhone = (EditText) findViewById(R.id.openShop_companyPhone_et);
		et_phoneVeriCode = (EditText) findViewById(R.id.openShop_phone_code_et);
		et_companyAddr = (EditText) findViewById(R.id.openShop_companyAddr_et);
		et_compnayChiff = (EditText) findViewById(R.id.openShop_companyChief_et);
		findViewById(R.id.openShop_next_bt).setOnClickListener(this);
		tv_getVeriCode = (TextView) findViewById(R.id.openShop_getVeriCode_tv);
		tv_getVeriCode.setOnClickListener(this);
		tv_showTime = (TextView) findViewById(R.id.openShop_getVeriCodeTime_tv);
		tv_showTime.setOnClickListener(this);
	}

	/**
	 * 检查数据
	 * 
	 */
	private boolean checkData() {
		// checkEmpty returns true at the first empty field, so the format checks below run only
		// once every field has text.
		if (checkEmpty()) {
			return false;
		}
		if (!StringUtils.isMobileNO(mobilePhone)) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.message_info_2), Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		if (!StringUtils.isMcapt(veriCode)) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.message_info_52), Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		return true;
	}

	/**
	 * 验证为空
	 * 
	 */
	private boolean checkEmpty() {
		// Fields are read and tested in this order, and checking stops at the first one that is
		// empty.
		companyName = DataTool.checkTvStringEmpty(getApplicationContext(),
				et_companyName, getString(R.string.message_info_45));
		if (StringUtils.isEmpty(companyName)) {
			return true;
		}
		companyShortName = DataTool.checkTvStringEmpty(getApplicationContext(),
				et_companyShortName, getString(R.string.message_info_46));
		if (StringUtils.isEmpty(companyShortName)) {
			return true;
		}
		compnayAddr = DataTool.checkTvStringEmpty(getApplicationContext(),
				et_companyAddr, getString(R.string.message_info_53));
		if (StringUtils.isEmpty(compnayAddr)) {
			return true;
		}

		companyChief = DataTool.checkTvStringEmpty(getApplicationContext(),
				et_compnayChiff, getString(R.string.message_info_43));
		if (StringUtils.isEmpty(companyChief)) {
			return true;
		}
		mobilePhone = DataTool.checkTvStringEmpty(getApplicationContext(),
				et_companyMpbilePhone, getString(R.string.message_info_44));
		if (StringUtils.isEmpty(mobilePhone)) {
			return true;
		}
		veriCode = DataTool.checkTvStringEmpty(getApplicationContext(),
				et_phoneVeriCode, getString(R.string.message_info_54));
		if (StringUtils.isEmpty(veriCode)) {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.openShop_next_bt:// 点击下一步
			if (checkData()) {
				// The dialog stays up until the handler receives the next message of any kind.
				progressDialog = new ProgressDialog(this);
				progressDialog.setTitle(R.string.progressdialog_title);
				progressDialog.setMessage(getString(R.string.message_info_55));
				progressDialog.show();
				newThread(new Runnable() {

					@Override
					public void run() {
						// The service is created lazily on a worker thread and then reused by both
						// the check and send paths.
						if (userService == null) {
							userService = new UserServiceImpl(
									getApplicationContext());
						}
						try {
							// 验证失败时由异常返回
							userService.checkMcapt(mobilePhone, veriCode);
							// Reaching this line means checkMcapt returned without throwing, so
							// the code counts as accepted. Any exception goes to the
							// SERVICE_ERROR_CODE branch instead.
							boolean isSuccess = true;
							if (isSuccess) {
								handler.sendEmptyMessage(CHECK_VERICODE_SUCCESS);
							} else {
								handler.sendEmptyMessage(CHECK_VERICODE_FAILURE);
							}
						} catch (Exception e) {
							// An exception without a message falls back to a fixed string, so obj
							// is never null for SERVICE_ERROR_CODE.
							String msg = e.getMessage();
							if (msg == null) {
								msg = getString(R.string.message_info_56);
							}
							Message message = new Message();
							message.obj = msg;
							message.what = SERVICE_ERROR_CODE;
							handler.sendMessage(message);
						}
					}
				});
			}
			break;
		case R.id.openShop_getVeriCode_tv:// 点击获取验证码
			// The phone is read straight from its input rather than through checkEmpty, so a code
			// can be requested before the other fields are filled.
			mobilePhone = et_companyMpbilePhone.getText().toString().trim();
			if (StringUtils.isEmpty(mobilePhone)) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.message_info_1), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (!StringUtils.isMobileNO(mobilePhone)) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.message_info_2), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			newThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (userService == null) {
							userService = new UserServiceImpl(
									getApplicationContext());
						}
						boolean isSuccess = userService.sendCapt(mobilePhone);
						if (isSuccess) {
							// The count starts at 60. Because the first tick runs at once and
							// decrements before posting, the label first shows 00:59.
							timeCount = 60;
							// 重新获取时先停掉上一次的倒计时
							if (timer != null) {
								timer.cancel();
							}
							timer = new Timer();
							// There is no initial delay and the period is 1000 ms, so one tick
							// fires per second from the moment the code is sent.
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									timeCount -= 1;
									handler.sendEmptyMessage(GET_VERICODE_SUCCESS);
								}
							}, 0, 1000);
						} else {
							handler.sendEmptyMessage(GET_VERICODE_FAILURE);
						}
					} catch (Exception e) {
						String msg = e.getMessage();
						if (msg == null) {
							msg = getString(R.string.message_info_56);
						}
						Message message = new Message();
						message.what = SERVICE_ERROR_CODE;
						message.obj = msg;
						handler.sendMessage(message);
					}
				}
			});
			break;
		default:
			break;
		}
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Countdown ticks also pass through here, so any progress dialog that is showing is
			// dismissed by the next tick as well.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case CHECK_VERICODE_SUCCESS:// 验证验证码成功
				// The verification code is not copied; only the five company fields go on to the
				// second step.
				ShopRegisterInfo shopInfo = new ShopRegisterInfo();
				shopInfo.setShopAddrCompany(compnayAddr);
				shopInfo.setShopInfoCompany(companyName);
				shopInfo.setShopShortInfoCompany(companyShortName);
				shopInfo.setShopInfoPersonName(companyChief);
				shopInfo.setShopInfoPhone(mobilePhone);
				// 跳转到第二步
				Intent intent = new Intent(OpenShopActivityFirstStep.this,
						OpenShopActivitySecondStep.class);
				// The key "shopInfo" must match the one the second step passes to
				// getParcelableExtra.
				intent.putExtra("shopInfo", shopInfo);
				startActivity(intent);
				// Finishing removes this step, so back from the second step does not return here.
				finish();
				break;
			case CHECK_VERICODE_FAILURE:// 验证验证码失败
				Toast.makeText(getApplicationContext(),
						getString(R.string.message_info_51), Toast.LENGTH_SHORT)
						.show();
				break;
			case SERVICE_ERROR_CODE:
				// Both workers always set obj to a non-null String for this code.
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case GET_VERICODE_SUCCESS:
				String timemsg = "";
				if (tv_showTime.getVisibility() == View.GONE) {
					tv_showTime.setVisibility(View.VISIBLE);
				}
				// Worked trace: at 9 the label reads 00:09 and at 10 it reads 00:10. At -1 the
				// timer is cancelled, the count is reset to 60 and the label is hidden, so the
				// text set after the branch is not visible.
				if (timeCount < 0) {
					timer.cancel();
					timeCount = 60;
					tv_showTime.setVisibility(View.GONE);
				} else if (timeCount < 10) {
					timemsg = "00:0";
				} else {
					timemsg = "00:";
				}
				timemsg += timeCount;
				tv_showTime.setText(timemsg);
				break;
			case GET_VERICODE_FAILURE:
				Toast.makeText(getApplicationContext(),
						getString(R.string.message_info_50), Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};
}
