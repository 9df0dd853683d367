package com.pritaria.buy.utils;

import android.util.Log;

/**
 * 日志：android.util.Log 的简单封装。
 */
public class Logger {

	private static final Logger DEFAULT = new Logger("buy");

	private final String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	public static Logger getLogger() {
		return DEFAULT;
	}

	public static Logger getLogger(Class<?> clazz) {
		// Returns a new instance, tagged with the class's simple name, on every call, unlike the
		// shared default.
		return new Logger(clazz.getSimpleName());
	}

	public void i(String msg) {
		// String.valueOf turns a null message into the text "null" before it reaches Log.
		Log.i(tag, String.valueOf(msg));
	}

	public void d(String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public void e(String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public void e(String msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}
}
