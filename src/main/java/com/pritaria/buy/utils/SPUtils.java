/*
 * Wraps a private SharedPreferences file with a lazily created Editor. saveString opens one if
 * none is open, and commit writes all buffered puts at once and then drops the editor, so the next
 * save starts a fresh edit.
 */
package com.pritaria.buy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 指定名字的 SharedPreferences 的简单封装：edit() → saveString() → commit()。
 */
public class SPUtils {

	private final SharedPreferences sp;
	/**
	 * Null while no edit is open; puts buffered here are lost unless commit is called.
	 */
	private SharedPreferences.Editor editor;

	private SPUtils(SharedPreferences sp) {
		this.sp = sp;
	}

	public static SPUtils getSpUtils(Context context, String name) {
		return new SPUtils(context.getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	public void edit() {
		editor = sp.edit();
	}

	public void saveString(String key, String value) {
		if (editor == null) {
			edit();
		}
		editor.putString(key, value);
	}

	public void commit() {
		if (editor != null) {
			editor.commit();
			editor = null;
		}
	}
}
