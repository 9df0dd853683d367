package com.pritaria.buy.dao.impl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pritaria.buy.dao.Constant;
import com.pritaria.buy.dao.domain.Area;
import com.pritaria.buy.dao.impl.file.AreaFileDaoImpl;
import com.pritaria.buy.utils.ShareHelper;

import java.util.List;

/**
 * Owns djy_area.db. Table and index creation are repeated in onCreate and onUpgrade, so a schema
 * change must be made in both.
 */
public class AreaDbHelper extends SQLiteOpenHelper{
	private static final int VERSION = 1;
	private static final String TAG = "appdebug";
	private static String NAME = "djy_area.db";
	private Context context;
	
	public AreaDbHelper(Context context, int version) {
		super(context, NAME, null, version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + Constant.AREA_TABLE_NAME 
				+ "(id integer primary key"
				+ ",father integer,name,lat,lng"
				+ ",visiable integer,ywbs)");
		
		// 索引：所属地域（加快查询速度）
		db.execSQL("CREATE INDEX channel_index1 ON " + 
				Constant.AREA_TABLE_NAME + "(father)");
		
		// A seeding failure is logged. The table still exists, possibly empty, and onCreate does
		// not run again for this version; the server version is marked as never fetched, so the
		// next start (SplashActivity) raises the version and onUpgrade seeds it again.
		try {
			init(db);
		} catch (Exception e) {
			Log.i(TAG, "初始化数据出错:" + e.getMessage(),e);
			ShareHelper.setNetAreaVersion(context, -1f);
		}
		Log.i(TAG, "初始化数据库:" + NAME);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "数据库版本更新");
		// Every upgrade discards all rows and reseeds from the init file, whatever oldVersion is.
		db.execSQL("DROP TABLE IF EXISTS " + Constant.AREA_TABLE_NAME);
		db.execSQL("create table " + Constant.AREA_TABLE_NAME 
				+ "(id integer primary key"
				+ ",father integer,name,lat,lng"
				+ ",visiable integer,ywbs)");
		// 索引：所属地域（加快查询速度）
		db.execSQL("CREATE INDEX channel_index1 ON " + 
				Constant.AREA_TABLE_NAME + "(father)");
		
		try {
			init(db);
		} catch (Exception e) {
			Log.i(TAG, "初始化数据出错:" + e.getMessage(),e);
			ShareHelper.setNetAreaVersion(context, -1f);
		}
		Log.i(TAG, "跟新数据库:" + NAME);
	}
	
	/**
	 * 从文件读取初始地区数据并写入数据库
	 * @param db
	 * @throws Exception
	 */
	private void init(SQLiteDatabase db) throws Exception {
		// initData writes through the db passed in here, which is mid-creation, not through this
		// DAO's own helper.
		AreaDbDaoImpl areaDao = new AreaDbDaoImpl(context);
		AreaFileDaoImpl fileAreaDao = new AreaFileDaoImpl(context);
		List<Area> list = fileAreaDao.getAllInitArea();
		areaDao.initData(list, db);
	}

}
