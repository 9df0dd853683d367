/*
 * Collects a security question and answer and rejects blanks. It stores both in the private
 * "safe_pro" preferences file and reports RESULT_OK to the launching screen before closing.
 */
package com.pritaria.buy.activitys;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pritaria.buy.R;
import com.pritaria.buy.utils.StringUtils;

/**
 * 注册后设置安全问题（问题和答案保存在本地）
 */
public class SetSafeProActivity extends BaseActivity {

	private EditText et_question, et_answer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_safe_pro);
		initHeader("设置安全问题");
		et_question = (EditText) findViewById(R.id.safepro_question_et);
		et_answer = (EditText) findViewById(R.id.safepro_answer_et);
		findViewById(R.id.safepro_sure_bt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() != R.id.safepro_sure_bt) {
			return;
		}
		String question = et_question.getText().toString().trim();
		String answer = et_answer.getText().toString().trim();
		// Both fields are trimmed first, so whitespace-only input counts as empty and nothing is
		// saved.
		if (StringUtils.isEmpty(question) || StringUtils.isEmpty(answer)) {
			Toast.makeText(getApplicationContext(), "请输入安全问题和答案", Toast.LENGTH_SHORT).show();
			return;
		}
		// apply() writes in the background; the values under "question" and "answer" overwrite any
		// earlier pair.
		getSharedPreferences("safe_pro", Context.MODE_PRIVATE).edit().putString("question", question)
				.putString("answer", answer).apply();
		Toast.makeText(getApplicationContext(), "安全问题设置成功", Toast.LENGTH_SHORT).show();
		// The result is set before finish() so the caller's onActivityResult receives RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}
}
