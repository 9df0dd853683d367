/*
 * Pixel helpers that size dialogs from the screen's display metrics.
 */
package com.pritaria.buy.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

/**
 * 对话框尺寸工具。
 */
public class AlertDialgoTool {

	/** 屏幕高度(px) */
	public static int getHigth(Activity activity) {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	/** 把已显示的对话框设为屏幕宽的 9/10、高的 3/5 */
	public static void setSize(AlertDialog dialog, Activity activity) {
		Window window = dialog.getWindow();
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Multiplies before dividing in integers, so a 1080 x 1920 screen gives 972 x 1152 px.
		lp.width = dm.widthPixels * 9 / 10;
		lp.height = dm.heightPixels * 3 / 5;
		window.setAttributes(lp);
	}
}
