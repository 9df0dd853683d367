/*
 * Resets the account password in two steps: the user requests a verification code for a phone
 * number, then submits that code with a new password entered twice. Both network calls run on
 * worker threads and report back by posting message codes to handler, which shows toasts, finishes
 * the screen on success, or drives the resend countdown. The countdown is shared state: a Timer
 * posts RUN_TIMES once a second while recLen counts down from TIMES, and a new code is requested
 * only while recLen equals TIMES. The from extra chooses whether the reset uses the logged-in
 * session or the typed phone number.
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
import com.pritaria.buy.bean.User;
import com.pritaria.buy.service.IUserService;
import com.pritaria.buy.service.impl.UserServiceImpl;
import com.pritaria.buy.utils.ShareHelper;
import com.pritaria.buy.utils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PasswordResetActivity extends BaseActivity {
	private static final int SEND_MCAPT_FAUILER = 1;
	private static final int MODIFY_SUCCESS = 2;
	private static final int MODIFY_FAILURE = 3;
	private static final int SEND_MCAPT_SUCCESS = 4;
	/**
	 * Length of the resend countdown; recLen returns to this value when a countdown ends or the
	 * screen pauses, and that value also marks the countdown as idle.
	 */
	private static final int TIMES = 60;
	/**
	 * Posted by the Timer thread each second, so that the countdown label is changed only on the
	 * main thread.
	 */
	private static final int RUN_TIMES = 0;
	private EditText et_password, et_repassword, et_phone, et_yzm;
	private TextView resetpassword_times;
	/**
	 * Filled from the launching intent's from extra in onCreate; the value info makes the reset
	 * use the stored session id instead of the typed phone number.
	 */
	String from = "";
	private Timer timer;
	private IUserService userService;

	/**
	 * Created on the main thread with the no-argument constructor, so every case runs on the UI
	 * thread and may touch views, whatever thread posted the message.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_MCAPT_FAUILER:
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_50), Toast.LENGTH_SHORT).show();
				break;
			case MODIFY_SUCCESS:
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_68), Toast.LENGTH_SHORT).show();
				finish();
				break;
			case SEND_MCAPT_SUCCESS:
				resetpassword_times.setVisibility(View.VISIBLE);
				// 先停掉还在走的倒计时
				if (timer != null) {
					timer.cancel();
				}
				// A new Timer is built because a cancelled Timer cannot schedule again; the first
				// tick fires at once, then every 1000 ms.
				timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						handler.sendEmptyMessage(RUN_TIMES);
					}
				}, 0, 1000);

				break;
			case MODIFY_FAILURE:
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_67), Toast.LENGTH_SHORT).show();
				break;
			case RUN_TIMES:

				String temp = "00:";
				// Pads single digits so the label reads 00:09 rather than 00:9; the first tick
				// shows 00:60.
				if (recLen < 10) {
					temp = "00:0";
				}
				resetpassword_times.setText(temp + recLen);
				recLen--;

				// recLen goes below zero only after 00:00 has been shown, so a full run is 61
				// ticks; resetting to TIMES here lets the get-code button send again.
				if (recLen < 0) {
					resetpassword_times.setVisibility(View.GONE);
					recLen = TIMES;
					timer.cancel();
				}

				break;
			// msg.obj carries the exception text, or the fallback string, that the reset thread
			// built.
			case SERVICE_ERROR_CODE:
				Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}
	};

	private int recLen = TIMES;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_reset);
		userService = new UserServiceImpl(getApplicationContext());
		super.initHeader();
		// 重新设置密码
		this.setTitle(getString(R.string.passwordreset));
		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		initWidget();
	}

	private void initWidget() {
		resetpassword_times = (TextView) findViewById(R.id.resetpw_times);
		findViewById(R.id.resetpw_get_yzm_rl).setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.resetpw_phone_et);
		et_yzm = (EditText) findViewById(R.id.resetpw_yzm_et);
		et_password = (EditText) findViewById(R.id.reset_password_et);
		et_repassword = (EditText) findViewById(R.id.resetpw_repassword_et);
		// 确定
		findViewById(R.id.resetpw_sure_bt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.resetpw_get_yzm_rl: {// 获取验证码
			final String phone = et_phone.getText().toString().trim();
			if (phone.isEmpty()) {
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_1), Toast.LENGTH_SHORT).show();
				return;
			}
			if (!StringUtils.isMobileNO(phone)) {
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_2), Toast.LENGTH_SHORT).show();
				return;
			}
			// While a countdown runs the click is ignored without a toast; the countdown itself
			// starts only after sendCapt reports success.
			if(recLen==TIMES){
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_69),
						Toast.LENGTH_SHORT).show();
				newThread(new Runnable() {
					@Override
					public void run() {
						boolean isSuccess = false;
						try {
							// An exception from sendCapt counts the same as a false result, so the
							// user sees the send-failure toast in both cases.
							isSuccess = userService.sendCapt(phone);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (isSuccess) {
							handler.sendEmptyMessage(SEND_MCAPT_SUCCESS);
						} else
							handler.sendEmptyMessage(SEND_MCAPT_FAUILER);
					}
				});
			}
		}

			break;
		case R.id.resetpw_sure_bt:// 确定
			// 检查验证码
			final String yzm = et_yzm.getText().toString().trim();
			// Validation stops at the first failed check, each with its own toast, in this order:
			// empty code, code format, empty password, isPassword, isNumberHeader, isLonger, empty
			// confirmation, then equality.
			if (yzm.isEmpty()) {
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_54), Toast.LENGTH_SHORT).show();
				return;
			}
			if (!StringUtils.isMcapt(yzm)) {
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_52), Toast.LENGTH_SHORT).show();
				return;
			}
			// 检查新密码
			String password = et_password.getText().toString().trim();
			String repassword = et_repassword.getText().toString().trim();
			if (password.isEmpty()) {
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_48), Toast.LENGTH_SHORT).show();
				return;
			}
			// 检查密码是否合法
			if (!StringUtils.isPassword(password)) {
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_70), Toast.LENGTH_SHORT).show();
				return;
			}
			if(StringUtils.isNumberHeader(password)){
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_71), Toast.LENGTH_SHORT).show();
				return;
			}
			if(!StringUtils.isLonger(password)){
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_72), Toast.LENGTH_SHORT).show();
				return;
			}
			if(repassword.isEmpty()){
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_73), Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (password.equals(repassword)) {
				// 重新设置密码
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The fields are read again inside the worker thread instead of reusing
						// the trimmed locals; the User object only carries them to mpdifyPad.
						User user = new User();
						user.setMobile(et_phone.getText().toString().trim());
						user.setMcapt(et_yzm.getText().toString().trim());
						user.setPassword(et_password.getText().toString().trim());
						try {
							boolean isSuccess;
							// With from equal to info the call sends the session id and a null
							// mobile; otherwise it sends a null session id and the typed mobile. A
							// null from takes the second path.
							if ("info".equals(from)) {
								String sessionId = ShareHelper
										.getSessionId(getApplicationContext());
								isSuccess = userService.mpdifyPad(sessionId,
										user.getMcapt(), user.getPassword(),
										null);
							} else
								isSuccess = userService.mpdifyPad(null,
										user.getMcapt(), user.getPassword(),
										user.getMobile());
							if (isSuccess) {
								handler.sendEmptyMessage(MODIFY_SUCCESS);
							} else {
								handler.sendEmptyMessage(MODIFY_FAILURE);
							}
						} catch (Exception e) {
							// Unlike a false result, a thrown exception shows its own message; an
							// empty message falls back to message_info_8.
							String info = e.getMessage();
							if (StringUtils.isEmpty(info)) {
								info = getString(R.string.message_info_8);
							}
							Message msg = new Message();
							msg.what = SERVICE_ERROR_CODE;
							msg.obj = info;
							handler.sendMessage(msg);
						}
					}
				}).start();
			}else
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_58), Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(timer!=null){
			// Cancelling stops future ticks, but a tick may already sit in the queue, hence
			// removeMessages before the reset; left there, it would show 00:60, drop recLen to 59
			// and block the next request.
			timer.cancel();
			// 倒计时随之结束，回来后可重新获取验证码
			handler.removeMessages(RUN_TIMES);
			recLen = TIMES;
			resetpassword_times.setVisibility(View.GONE);
		}
	}
}
