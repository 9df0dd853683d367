/*
 * Sends the user's feedback text, together with the session id, through IUserService.projectApp on
 * a background thread. The outcome goes back through mhandler: on success it shows a toast and
 * closes, and on failure it shows the error and stays open.
 */
package com.pritaria.buy.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pritaria.buy.R;
import com.pritaria.buy.service.IUserService;
import com.pritaria.buy.service.impl.UserServiceImpl;
import com.pritaria.buy.utils.StringUtils;
import com.google.gson.JsonPrimitive;

/**
 * 意见反馈：通过 projectApp（1035）提交用户输入的内容
 */
public class SuggestionActivity extends BaseActivity {

	private EditText et_content;
	private View bt_submit;
	private IUserService userService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion);
		initHeader("意见反馈");
		userService = new UserServiceImpl(this);
		et_content = (EditText) findViewById(R.id.suggestion_content_et);
		bt_submit = findViewById(R.id.suggestion_submit_bt);
		bt_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.suggestion_submit_bt) {
			submit();
		}
	}

	private void submit() {
		// The text is trimmed, so blank or whitespace-only input stops here with a toast and sends
		// no request.
		String text = et_content.getText().toString().trim();
		if (StringUtils.isEmpty(text)) {
			Toast.makeText(getApplicationContext(), "请输入您的意见或建议", Toast.LENGTH_SHORT).show();
			return;
		}
		// 内容按 key:value 拼接，值用 JSON 字符串转义，避免引号、逗号破坏格式
		final String content = "sessionId:" + new JsonPrimitive(sessionId)
				+ ",content:" + new JsonPrimitive(text);
		// The button stays disabled until the reply is handled, so repeated taps cannot send
		// duplicates; both outcomes re-enable it.
		bt_submit.setEnabled(false);
		newThread(new Runnable() {
			@Override
			public void run() {
				// null means success. Any exception becomes the message shown, with a generic line
				// used when the exception has no message.
				String error = null;
				try {
					userService.projectApp("111111", content);
				} catch (Exception e) {
					log.e("提交意见失败", e);
					error = StringUtils.isEmpty(e.getMessage()) ? "提交失败，请稍后重试" : e.getMessage();
				}
				final String msg = error;
				// Results are handed to mhandler rather than touching the button or toasts from
				// the worker thread.
				mhandler.post(new Runnable() {
					@Override
					public void run() {
						bt_submit.setEnabled(true);
						if (msg == null) {
							Toast.makeText(getApplicationContext(), "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}
}
