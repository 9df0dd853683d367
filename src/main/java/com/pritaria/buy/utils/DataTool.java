/*
 * Reads trimmed text from a field, toasting msg and returning "" when only whitespace was entered,
 * so callers test for an empty result.
 */
package com.pritaria.buy.utils;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

public class DataTool {

	/**
	 * 取输入框去掉首尾空白的文字；为空时提示 msg 并返回 ""。
	 */
	public static String checkTvStringEmpty(Context context, TextView textView, String msg) {
		String text = textView.getText().toString().trim();
		if (StringUtils.isEmpty(text)) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			return "";
		}
		return text;
	}
}
