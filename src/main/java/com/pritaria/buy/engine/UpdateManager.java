/*
 * Checks for a newer app version. A background thread downloads and parses an Update description,
 * then posts the result to the main thread. There it is compared with the installed versionCode
 * and shown as a toast or a download dialog. One shared instance serves all callers and keeps no
 * state between checks.
 */
package com.pritaria.buy.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pritaria.buy.bean.Update;
import com.pritaria.buy.utils.Logger;
import com.pritaria.buy.utils.ServerAddress;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检查新版本：后台读取服务器上的 update.xml，与本机 versionCode 比较。
 */
public class UpdateManager {

	public static final String UPDATE_URL = "http://203.0.113.10/ServiceDemo/downfile/update.xml";

	private static final UpdateManager INSTANCE = new UpdateManager();

	private UpdateManager() {
	}

	public static UpdateManager getUpdateManager() {
		return INSTANCE;
	}

	/**
	 * @param showIfLatest 已是最新版本时是否提示
	 */
	public void checkAppUpdate(final Context context, final boolean showIfLatest) {
		// Bound to the main looper, so the result is shown on the UI thread whichever thread
		// called checkAppUpdate.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Update update = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(ServerAddress.of(UPDATE_URL)).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					update = Update.parse(conn.getInputStream());
				} catch (Exception e) {
					// Any failure, including a 10 s timeout, leaves update null, which showResult
					// reports as a failed check.
					Logger.getLogger().e("检查更新失败", e);
				}
				final Update result = update;
				handler.post(new Runnable() {
					@Override
					public void run() {
						showResult(context, result, showIfLatest);
					}
				});
			}
		}).start();
	}

	private void showResult(final Context context, final Update update, boolean showIfLatest) {
		int current;
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// If the package info cannot be read, the local version counts as 0, so any server
			// versionCode above 0 is offered.
			current = 0;
		}
		if (update == null) {
			Toast.makeText(context, "检查更新失败，请稍后再试", Toast.LENGTH_SHORT).show();
		} else if (update.getVersionCode() > current) {
			new AlertDialog.Builder(context).setTitle("发现新版本 " + update.getVersionName())
					.setMessage(update.getUpdateLog())
					.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(update.getDownloadUrl()));
							// Lets startActivity work when context is not an Activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}).setNegativeButton("以后再说", null).show();
		} else if (showIfLatest) {
			Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
		}
	}
}
