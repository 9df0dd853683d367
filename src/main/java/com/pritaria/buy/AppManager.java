/*
 * Ends the app: an eagerly created single instance finishes the given screen when it is an
 * Activity, then kills the whole process.
 */
package com.pritaria.buy;

import android.app.Activity;
import android.content.Context;

/**
 * 应用管理：退出程序。
 */
public class AppManager {

	private static final AppManager INSTANCE = new AppManager();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		return INSTANCE;
	}

	/** 结束当前界面并结束进程 */
	public void AppExit(Context context) {
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
