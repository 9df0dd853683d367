/*
 * Signs a user in with a mobile number and password, then opens MyZoneActivity. When a login
 * status is already stored, onCreate skips the form and forwards at once. Otherwise exeLogin
 * checks the fields, calls userService.login on a new thread and reports back through handler,
 * which restores the button text on failure or leaves the screen on success. The isLogining flag
 * keeps only one login request running at a time.
 */
package com.pritaria.buy.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.pritaria.buy.R;
import com.pritaria.buy.bean.User;
import com.pritaria.buy.service.IUserService;
import com.pritaria.buy.service.impl.UserServiceImpl;
import com.pritaria.buy.utils.ShareHelper;

public class LoginActivity extends BaseActivity {
	private IUserService userService;
	private CheckBox cb_remenber;
	private Button loginButton;
	private EditText et_name;
	private EditText et_password;

	/**
	 * DATA_ERRO is sent when login returns null, LOGIN_ERRO when it throws, and LOGIN_SUCCESS
	 * after the session and the remembered details are saved.
	 */
	private static final int DATA_ERRO = 0;
	private static final int LOGIN_ERRO = 1;
	private static final int LOGIN_SUCCESS = 2;

	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DATA_ERRO:
				loginButton.setText(R.string.login);
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_20), Toast.LENGTH_SHORT).show();
				break;
			case LOGIN_ERRO:
				loginButton.setText(R.string.login);
				// msg.obj carries the exception message; joining it to "" turns it into text, so a
				// null message shows as null.
				Toast.makeText(getApplicationContext(), "" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case LOGIN_SUCCESS:
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_21), Toast.LENGTH_SHORT).show();
				LoginSuccess();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isLogin = ShareHelper.getLoginStatu(getApplicationContext());
		// On this path no layout is set and initWidget never runs, so the view fields stay null;
		// LoginSuccess finishes the activity at once.
		if (isLogin) {
			LoginSuccess();
		} else {
			setContentView(R.layout.activity_login);
			super.initHeader();
			setTitle(getString(R.string.login));
			initWidget();
		}
	}

	/** 初始化控件 */
	private void initWidget() {
		loginButton = (Button) findViewById(R.id.login_login);
		loginButton.setOnClickListener(this);
		findViewById(R.id.login_register).setOnClickListener(this);
		findViewById(R.id.login_repassword).setOnClickListener(this);

		cb_remenber = (CheckBox) findViewById(R.id.login_remenber_cb);
		cb_remenber.setChecked(ShareHelper
				.getIsRemenber(getApplicationContext()));
		et_name = (EditText) findViewById(R.id.login_name_et);
		et_password = (EditText) findViewById(R.id.login_password_et);
		// The fields are prefilled only when remember was chosen at the last successful login.
		if (ShareHelper.getIsRemenber(getApplicationContext())) {
			String name = ShareHelper.getUsername(getApplicationContext());
			String password = ShareHelper.getPassword(getApplicationContext());
			et_name.setText(name);
			et_password.setText(password);
		}
	}

	private void LoginSuccess() {
		loadUI(MyZoneActivity.class);
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.login_repassword:
			loadUI(PasswordResetActivity.class, "from", "login");
			break;
		case R.id.login_login:
			exeLogin();
			break;
		case R.id.login_register:
			loadUI(RegisterActivity.class);
			break;
		default:
			break;
		}
	}

	private boolean isLogining = false;

	/** 执行登录 */
	private void exeLogin() {
		// The flag is set before the checks and cleared on each early return and in the worker's
		// finally block, so a second tap while a request runs does nothing.
		if (!isLogining) {
			isLogining = true;
			final String nameString = et_name.getText().toString().trim();
			final String passwordString = et_password.getText().toString()
					.trim();

			if (nameString.isEmpty()) {
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_66), Toast.LENGTH_SHORT).show();
				isLogining = false;
				return;
			}
			if (passwordString.isEmpty()) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.message_info_48), Toast.LENGTH_SHORT)
						.show();
				isLogining = false;
				return;
			}

			loginButton.setText(R.string.btn_size_2);
			new Thread(new Runnable() {
				public void run() {
					// The service is created on the first attempt and reused for later ones.
					if (userService == null) {
						userService = new UserServiceImpl(LoginActivity.this);
					}
					User user = new User();
					user.setMobile(nameString);
					user.setPassword(passwordString);
					try {
						user = userService.login(user);
						if (user == null) {
							handler.sendEmptyMessage(DATA_ERRO);
						} else {
							// The session id and login status are saved before the message is
							// sent, so the next onCreate forwards straight to MyZoneActivity.
							ShareHelper.setSessionId(getApplicationContext(),
									user.getSessionId());
							ShareHelper.setLoginStatu(getApplicationContext(),
									true);
							ShareHelper.setIsRemenber(getApplicationContext(),
									cb_remenber.isChecked());
							// When remember is unchecked, the stored name and password are
							// overwritten with empty strings, so the form starts blank next time.
							if (cb_remenber.isChecked()) {
								ShareHelper.setNameAndPwd(
										getApplicationContext(), nameString,
										passwordString);
							} else {
								ShareHelper.setNameAndPwd(
										getApplicationContext(), "", "");
							}
							handler.sendEmptyMessage(LOGIN_SUCCESS);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = LOGIN_ERRO;
						msg.obj = e.getMessage();
						handler.sendMessage(msg);
					} finally {
						isLogining = false;
					}
				}
			}).start();
		}
	}

	@Override
	protected void onLeftClick() {
		// The header's left button behaves like the system back button.
		onBackPressed();
	}
}
