/*
 * Second registration step. It takes the User passed in the "user" intent extra, lets the user
 * pick a sex and enter a nickname, QQ and email, and opens SetSafeProActivity to set a safety
 * question. checkData combines checkEmpty with an email-format check. When it passes, the submit
 * button shows a progress dialog, which handler closes on any message.
 */
package com.pritaria.buy.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.pritaria.buy.service.impl.UserServiceImpl;
import com.pritaria.buy.utils.DataTool;
import com.pritaria.buy.utils.StringUtils;

public class RegisterFinshActivity extends BaseActivity {
	private User user;
	private Button bt_sexMan, bt_sexWoman;
	private EditText et_email, et_nickname, et_qq;
	/**
	 * The man button sets this to "0" and the woman button to "1". It starts as "0".
	 */
	private String sex = "0";
	private IUserService userService;
	/**
	 * Set to true only when SetSafeProActivity returns RESULT_OK. checkEmpty requires it once an
	 * email is entered.
	 */
	private boolean isSetproblem = false;
	private String nickname, qq, email;
	private TextView tv_setSafePro;
	private static final int REGISTER_SUCCESS = 0x001;
	private static final int REGISTER_FAILURE = 0x002;
	private ProgressDialog pd;
	/**
	 * Any message closes the progress dialog first. Only SERVICE_ERROR_CODE shows a toast, and its
	 * obj must not be null.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			switch (msg.what) {
			case SERVICE_ERROR_CODE:
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_next);
		user = getIntent().getParcelableExtra("user");

		super.initHeader();
		setTitle(getString(R.string.register));
		userService = new UserServiceImpl(this);
		initWidget();
	}

	private void initWidget() {
		bt_sexMan = (Button) findViewById(R.id.register_sex_man_bt);
		bt_sexMan.setOnClickListener(this);
		bt_sexWoman = (Button) findViewById(R.id.register_sex_woman_bt);
		bt_sexWoman.setOnClickListener(this);
		findViewById(R.id.register_sure_bt).setOnClickListener(this);
		et_email = (EditText) findViewById(R.id.register_email_et);
		et_nickname = (EditText) findViewById(R.id.register_nickname_et);
		et_qq = (EditText) findViewById(R.id.register_qq_et);

		tv_setSafePro = (TextView) findViewById(R.id.register_set_safePro_tv);
		tv_setSafePro.setOnClickListener(this);
	}

	/**
	 * 检查数据是否为空
	 */
	private boolean checkEmpty() {
		// Returns true to block submission and false to let it continue. It returns false only
		// when email is non-empty and isSetproblem is true. If the nickname passes isEmail, the
		// method returns true before qq and email are read, so those fields keep the values from
		// any earlier call.
		boolean result = true;
		nickname = DataTool.checkTvStringEmpty(getApplicationContext(),
				et_nickname, "请输入昵称");
		if (StringUtils.isEmail(nickname)) {
			return result;
		}
		qq = et_qq.getText().toString();
		email = DataTool.checkTvStringEmpty(getApplicationContext(), et_email,
				"请输入邮箱");

		// With an empty email, result stays true. With an email but no safety question set, a
		// toast asks for one.
		if (!StringUtils.isEmpty(email)) {
			if (!isSetproblem) {
				Toast.makeText(getApplicationContext(), "请设置安全问题",
						Toast.LENGTH_SHORT).show();
				return result;
			}
			result = false;
		}

		return result;
	}

	/**
	 * Uses the opposite sense from checkEmpty: it returns true only when checkEmpty returns false
	 * and email passes isEmail. A bad email format shows a toast and returns false.
	 */
	private boolean checkData() {
		boolean result = false;
		if (!checkEmpty()) {
			if (!StringUtils.isEmail(email)) {
				Toast.makeText(getApplicationContext(), "请输入正确的邮箱格式",
						Toast.LENGTH_SHORT).show();
				return result;
			}

			result = true;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.register_sure_bt:
			if (checkData()) {
				// pd is kept in a field so handler can dismiss it when a message arrives.
				pd = ProgressDialog.show(this, null, "正在请求，请稍等.....");
			}
			break;
		case R.id.register_sex_man_bt:
			sex = "0";
			bt_sexMan.setBackgroundResource(R.drawable.sex_select);
			bt_sexWoman.setBackgroundResource(R.drawable.sex_not_select);
			break;
		case R.id.register_sex_woman_bt:
			sex = "1";
			bt_sexMan.setBackgroundResource(R.drawable.sex_not_select);
			bt_sexWoman.setBackgroundResource(R.drawable.sex_select);
			break;
		case R.id.register_set_safePro_tv:
			// This screen stays open; the safety-question screen reports back when it is set.
			startActivityForResult(new Intent(this, SetSafeProActivity.class), 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The requestCode is not checked. A cancel leaves isSetproblem unchanged, so a question
		// set earlier still counts.
		if (resultCode == RESULT_OK) {
			isSetproblem = true;
		}
	}
}
