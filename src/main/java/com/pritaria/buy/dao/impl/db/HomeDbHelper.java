package com.pritaria.buy.dao.impl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pritaria.buy.dao.Constant;
import com.pritaria.buy.dao.IHomeDao;
import com.pritaria.buy.dao.domain.Home;
import com.pritaria.buy.utils.ShareHelper;

import java.util.List;

/**
 * Owns djy_home.db. Its rows come from the server, not from a bundled file.
 */
public class HomeDbHelper extends SQLiteOpenHelper {
	private static final int VERSION = 1;
	private static final String TAG = "appdebug";
	private static String NAME = "djy_home.db";
	private Context context;

	public HomeDbHelper(Context context, int version) {
		super(context, NAME, null, version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + Constant.HOME_TABLE_NAME
				+ "(id integer primary key"
				+ ",type integer,areaId integer,orderId integer)");
		// If the download or parse fails, the table stays empty and onCreate does not run again
		// for this version; the server version is marked as never fetched, so the next start
		// (SplashActivity) raises the version and onUpgrade loads it again.
		try {
			init(db);
		} catch (Exception e) {
			Log.i(TAG, "初始化数据出错:" + e.getMessage(), e);
			ShareHelper.setNetHomeVersion(context, -1f);
		}
		Log.i(TAG, "初始化数据库:" + NAME);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "数据库版本更新");
		db.execSQL("DROP TABLE IF EXISTS " + Constant.HOME_TABLE_NAME);
		db.execSQL("create table " + Constant.HOME_TABLE_NAME
				+ "(id integer primary key"
				+ ",type integer,areaId integer,orderId integer)");
		try {
			init(db);
		} catch (Exception e) {
			Log.i(TAG, "初始化数据出错:" + e.getMessage(), e);
			ShareHelper.setNetHomeVersion(context, -1f);
		}
		Log.i(TAG, "跟新数据库:" + NAME);
	}

	/**
	 * 从服务器读取首页数据并写入数据库
	 * 
	 * @param db
	 * @throws Exception
	 */
	private void init(SQLiteDatabase db) throws Exception {
		// This DAO only fetches and converts the data; the rows go into the db being created here.
		IHomeDao dao = new HomeDaoImpl(context);
		List<Home> homeList = dao.jsonToHome();
		dao.insert(homeList, db);
	}
}
