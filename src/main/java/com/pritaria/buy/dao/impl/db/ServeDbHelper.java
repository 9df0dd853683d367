package com.pritaria.buy.dao.impl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pritaria.buy.bean.Serve;
import com.pritaria.buy.dao.impl.file.ServeFileDaoImpl;
import com.pritaria.buy.utils.Logger;
import com.pritaria.buy.utils.ShareHelper;

import java.util.List;

public class ServeDbHelper extends SQLiteOpenHelper {

	private static final String TAG = "buylog";
	
	private static String NAME = "djy_serve.db";
	private static final int VERSION = 1;
	
	
	public ServeDbHelper(Context context, int version) {
		super(context, NAME,null,version);
		this.context = context;
	}

	private Context context;
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Creation and upgrade both rebuild the table from the file data. Rows added with save are
		// therefore discarded whenever the version goes up.
		db.execSQL("DROP TABLE IF EXISTS djy_serve");
		db.execSQL("create table djy_serve(id integer primary key,name)");
		// A failed data load is logged, and the database still opens with an empty table at the
		// new version; the server version is marked as never fetched, so the next start
		// (SplashActivity) raises the version and loads the data again.
		try {
			init(db);
		} catch (Exception e) {
			Log.i(TAG, "初始化数据出错:"+e.getMessage(),e);
			ShareHelper.setNetServeVersion(context, -1f);
		}
		Logger.getLogger().i("初始化数据库:"+NAME);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.getLogger().i("数据库版本更新");
		db.execSQL("DROP TABLE IF EXISTS djy_serve");
		db.execSQL("create table djy_serve(id integer primary key,name)");
		try {
			init(db);
		} catch (Exception e) {
			Logger.getLogger().e("跟新数据出错:"+e.getMessage());
			ShareHelper.setNetServeVersion(context, -1f);
		}
		Logger.getLogger().i("跟新数据库:"+NAME);
	}


	/**
	 * 初始化数据表数据
	 * @param db
	 * @throws Exception
	 */
	private void init(SQLiteDatabase db) throws Exception {
		ServeFileDaoImpl fileDao = new ServeFileDaoImpl(context);
		List<Serve> serves = fileDao.getAllServeList();
		// Only init is called on this DAO, and it writes to the db passed in. The helper this DAO
		// builds is never opened here, so there is no nested open.
		ServeDbDaoImpl dbDao = new ServeDbDaoImpl(context);
		dbDao.init(db, serves);
	}

}
