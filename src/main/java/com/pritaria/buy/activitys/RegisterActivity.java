/*
 * Registration screen that checks a phone number, asks the service to send a verification code,
 * and runs a 60-second countdown before another code can be requested. Once the code and passwords
 * are validated, it submits them on a background thread. The worker threads and the Timer never
 * update views directly; they post to handler. recLen is both the countdown value and the gate for
 * new requests. A code can be requested only while recLen equals TIMES, and both the handler (when
 * the count passes zero) and onPause reset it to TIMES.
 */
package com.pritaria.buy.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pritaria.buy.R;
import com.pritaria.buy.bean.User;
import com.pritaria.buy.service.IUserService;
import com.pritaria.buy.service.component.WebServiceConstant;
import com.pritaria.buy.service.impl.UserServiceImpl;
import com.pritaria.buy.utils.Logger;
import com.pritaria.buy.utils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity {
	private TextView register_times;
	EditText et_phone, et_yzm, et_password, et_repassword;
	private Button bt_sure;
	/**
	 * Message codes for handler. RUN_TIMES is one countdown tick, and TIMES is the countdown
	 * length in seconds.
	 */
	private static final int REGISTER_SUCCESS = 0x001;
	private static final int REGISTER_ERRO = 0x002;
	private final static int RUN_TIMES = 0x000;
	private final static int TIMES = 60;
	// 注册一分钟后才可重新发起验证码
	private int recLen = TIMES;
	/**
	 * Posts one RUN_TIMES tick per second. A new Timer is created on each code request, and it is
	 * cancelled by the handler when the count ends or by onPause.
	 */
	private Timer timer;
	/**
	 * Created on the main thread, so it runs on the UI looper. The timer thread, the code-request
	 * thread and the register thread post messages here instead of touching views themselves.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The handler shows the value and then decrements it, so starting from 60 the label
			// reads 00:60 down to 00:00 over 61 ticks. Values below 10 get an extra zero, for
			// example 00:09.
			case RUN_TIMES:
				String temp = "00:";
				if (recLen < 10)
					temp = "00:0";
				register_times.setText(temp + recLen);
				recLen--;
				// After 00:00 is shown, recLen becomes -1. The label is hidden, the gate reopens
				// because recLen is restored to TIMES, and the timer stops.
				if (recLen < 0) {
					register_times.setVisibility(View.GONE);
					recLen = TIMES;
					timer.cancel();
				}
				break;
			case REGISTER_SUCCESS:
				Toast.makeText(getApplicationContext(),
						getString(R.string.message_info_74), Toast.LENGTH_SHORT)
						.show();
				finish();
				break;
			case REGISTER_ERRO:
				et_yzm.clearComposingText();
				// msg.obj is the exception message (a null message shows as "null") or the code-request
				// failure text.
				Toast.makeText(getApplicationContext(), msg.obj + "",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	/**
	 * Created on the register thread at the first submit and reused on later submits.
	 */
	private IUserService userService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		Logger.getLogger().i("注册界面");

		super.initHeader();
		setTitle(getString(R.string.register));

		initWidget();
	}

	private void initWidget() {
		register_times = (TextView) findViewById(R.id.register_times);
		findViewById(R.id.register_get_yzm).setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.register_phone_et);
		et_yzm = (EditText) findViewById(R.id.register_yzm_et);
		et_password = (EditText) findViewById(R.id.register_password_et);
		et_repassword = (EditText) findViewById(R.id.register_repassword_et);
		bt_sure = (Button) findViewById(R.id.register_sure_bt);
		bt_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.register_get_yzm:
			String phone = et_phone.getText().toString().trim();
			if (phone.isEmpty()) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.message_info_1), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (!StringUtils.isMobileNO(phone)) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.message_info_2), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// While a countdown runs, recLen is below TIMES, so a click does nothing and at most
			// one code is requested per countdown.
			if (recLen == TIMES) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.message_info_69),
						Toast.LENGTH_SHORT).show();
				// If sendCapt returns false or throws, the result is the same failure toast. A
				// successful send posts nothing.
				newThread(new Runnable() {
					@Override
					public void run() {
						boolean sent = false;
						try {
							sent = new UserServiceImpl(RegisterActivity.this).sendCapt(phone);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (!sent)
							handler.obtainMessage(REGISTER_ERRO, getString(R.string.message_info_50)).sendToTarget();
					}
				});
				register_times.setVisibility(View.VISIBLE);
				// stop a countdown that is still running before starting a new one
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				// The first tick fires immediately because the delay is 0, then one follows every
				// 1000 ms.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						handler.sendEmptyMessage(RUN_TIMES);
					}
				}, 0, 1000);
			}
			break;
		case R.id.register_sure_bt:
			// The checks run in this order and stop at the first failure, each with its own toast:
			// code present, code passing is6Number, password present, isPassword true,
			// isNumberHeader false, isLonger true, confirmation present, and confirmation equal.
			String yzm = et_yzm.getText().toString().trim();
			if (yzm.isEmpty()) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.message_info_54),
						Toast.LENGTH_SHORT).show();
				return;
			} else if (!StringUtils.is6Number(yzm)) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.message_info_52),
						Toast.LENGTH_SHORT).show();
				return;
			}
			String password = et_password.getText().toString().trim();
			String repassword = et_repassword.getText().toString().trim();
			if (password.isEmpty()) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.message_info_48),
						Toast.LENGTH_SHORT).show();
				return;
			} else if (!StringUtils.isPassword(password)) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.message_info_70),
						Toast.LENGTH_SHORT).show();
				return;
			} else if (StringUtils.isNumberHeader(password)) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.message_info_71),
						Toast.LENGTH_SHORT).show();
				return;
			} else if (!StringUtils.isLonger(password)) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.message_info_72),
						Toast.LENGTH_SHORT).show();
				return;
			} else if (repassword.isEmpty()) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.message_info_73),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!password.equals(repassword)) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.message_info_58),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// isRegistering blocks a second submit while a request is running. The finally block
			// clears it whether register returns or throws.
			if (!isRegistering) {
				isRegistering = true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (userService == null)
							userService = new UserServiceImpl(
									RegisterActivity.this);
						final User user = new User();
						// These values are read again from the views on the worker thread, not
						// taken from the strings that were validated above.
						user.setMobile(et_phone.getText().toString().trim());
						user.setMcapt(et_yzm.getText().toString().trim());
						user.setPassword(et_password.getText().toString()
								.trim());
						try {
							String result = userService.register(user);
							// Only OP_OK posts REGISTER_SUCCESS, which shows a toast and closes
							// the screen. A null or any other result posts nothing.
							if (result != null && result.equals(WebServiceConstant.OP_OK)) {
								handler.sendEmptyMessage(REGISTER_SUCCESS);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// The exception message becomes msg.obj, which the handler shows as a
							// REGISTER_ERRO toast.
							Message msg = new Message();
							msg.obj = e.getMessage();
							msg.what = REGISTER_ERRO;
							handler.sendMessage(msg);
						} finally {
							isRegistering = false;
						}
					}
				}).start();
			}
			break;
		}
	}

	/**
	 * Set on the UI thread in onClick and cleared on the register thread.
	 */
	private boolean isRegistering = false;

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the ticks while the screen is hidden and ends the countdown; a later code request
		// starts a fresh timer.
		if (timer != null) {
			timer.cancel();
			// Removing queued ticks stops one that was already posted from showing a number after
			// the reset.
			handler.removeMessages(RUN_TIMES);
			recLen = TIMES;
			register_times.setVisibility(View.GONE);
		}
	}
}
