/*
 * Shows a titled dialog around a multi-line EditText for order actions; the public methods differ
 * only in title and hint.
 */
package com.pritaria.buy.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 订单操作的输入对话框：确认后把输入的文字交给 MyRunnable。
 */
public class DialogUtils {

	public interface MyRunnable {
		void run(String msg);
	}

	/** 确认收货并填写评价 */
	public static void showGoodsReceiptedDialog(Activity activity, MyRunnable runnable) {
		showInputDialog(activity, "确认收货", "请输入您的评价", runnable);
	}

	/** 申请退货并填写原因 */
	public static void showApplyReturnGoodsDialog(Activity activity, MyRunnable runnable) {
		showInputDialog(activity, "申请退货", "请输入退货原因", runnable);
	}

	private static void showInputDialog(Activity activity, String title, String hint, final MyRunnable runnable) {
		final EditText editText = new EditText(activity);
		editText.setHint(hint);
		editText.setMinLines(3);
		new AlertDialog.Builder(activity).setTitle(title).setView(editText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Runs only on the confirm button, with the text trimmed and possibly
						// empty; cancel closes the dialog without calling runnable.
						runnable.run(editText.getText().toString().trim());
					}
				}).setNegativeButton("取消", null).show();
	}
}
