/*
 * Lets the user change their nickname. The trimmed input is compared with the "nickname" extra,
 * and an empty or unchanged value is rejected with a toast before any work starts. Otherwise a
 * worker thread runs checkNickName, then saveNickName, and stores the outcome in modifyResult. It
 * then posts a toast to the UI thread, and on success opens MyInformationActivity with the new
 * name.
 */
package com.pritaria.buy.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pritaria.buy.R;
import com.pritaria.buy.service.IUserService;
import com.pritaria.buy.service.impl.UserServiceImpl;
import com.pritaria.buy.utils.ShareHelper;

/**
 * 修改用户昵称
 *
 */
public class ModifiedNickNameActivity extends BaseActivity {

	private EditText editText;
	private String nickname;
	/**
	 * Written by the worker thread and read inside the runOnUiThread callback that it posts
	 * afterwards.
	 */
	int modifyResult = 0;//0：昵称未保存成功，1：昵称保存成功，2：保存时出现异常

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modified_nick_name);
		initHeader(getString(R.string.modifiednickname));
		// Null when the extra is missing; equals(null) is then false, so any non-empty input goes
		// on to save.
		nickname = getIntent().getStringExtra("nickname");
		initWidget();
	}
	
	/**
	 * 初始化控件
	 */
	private void initWidget() {
		editText = (EditText) findViewById(R.id.modifiednickname_edittext);
		findViewById(R.id.modified_nick_save_bt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.modified_nick_save_bt:
			saveModifiedNickName();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 保存修改后的昵称
	 */
	private void saveModifiedNickName() {
		final String newNickname = editText.getText().toString().trim();
		if (newNickname.isEmpty()) {
			Toast.makeText(getApplicationContext(), getString(R.string.message_info_30), Toast.LENGTH_SHORT).show();
			return;
		}
		if(newNickname.equals(nickname)){
			Toast.makeText(getApplicationContext(), getString(R.string.message_info_31), Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// A true result ends the thread with no toast. This method returns false, so
				// saving goes ahead.
				if(checkNickName(newNickname)){
					return;
				}else{
					// Reset before each save, so the result of an earlier attempt cannot be shown.
					modifyResult = 0;
					try {
						boolean result = saveNickName(newNickname);
						if (result) {
							modifyResult = 1;
						}
					} catch (Exception e) {
						modifyResult = 2;
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (modifyResult == 0) {// 未保存成功
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.message_info_32),
										Toast.LENGTH_SHORT).show();
							} else if (modifyResult == 2) {//保存失败
								Toast.makeText(getApplicationContext(),
										getString(R.string.message_info_8),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.message_info_22),
										Toast.LENGTH_SHORT).show();
								// On success the new name is passed under "nickname" to
								// MyInformationActivity.
								Intent intent = new Intent(
										ModifiedNickNameActivity.this,
										MyInformationActivity.class);
								intent.putExtra("nickname", newNickname);
								startActivity(intent);
							}
						}
					});
				}
			}
		}).start();
	}


	private boolean checkNickName(String newNickname) {
		return false;
	}

	/**
	 * Reads the session id from ShareHelper on each call and returns the service's boolean;
	 * exceptions go to the caller, which records them as 2.
	 */
	private boolean saveNickName(String newNickname) throws Exception {
		IUserService userService = new UserServiceImpl(getApplicationContext());
		String sessionId = ShareHelper.getSessionId(getApplicationContext());
		return userService.modifyNickName(newNickname,sessionId,"111111");
	}

}
