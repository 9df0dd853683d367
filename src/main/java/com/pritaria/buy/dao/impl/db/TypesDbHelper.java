package com.pritaria.buy.dao.impl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pritaria.buy.dao.domain.Types;
import com.pritaria.buy.dao.impl.file.TypesFileDaoImpl;
import com.pritaria.buy.utils.ShareHelper;

import java.util.List;

public class TypesDbHelper extends SQLiteOpenHelper {

	private static final String TAG = "buylog";
	
	private static String NAME = "djy_types.db";
	
	public TypesDbHelper(Context context, int version) {
		super(context, NAME,null,version);
		this.context = context;
	}

	private Context context;
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table djy_types(id integer primary key,father integer,name,ywbs)");
		// The index on father serves the lookups of children by father id.
		db.execSQL("CREATE INDEX channel_index1 ON djy_types(father)");
		// A failed data load is logged. The database then opens with an empty table and the new
		// version recorded; the server version is marked as never fetched, so the next start
		// (SplashActivity) raises the version and loads the data again.
		try {
			init(db);
		} catch (Exception e) {
			Log.i(TAG, "初始化数据出错:"+e.getMessage(),e);
			ShareHelper.setNetTypeVersion(context, -1f);
		}
		Log.i(TAG, "初始化数据库:"+NAME);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "数据库版本更新");
		// Upgrade ignores the old and new numbers and rebuilds the table from the file data.
		// Dropping the table also drops its index, so both are recreated.
		db.execSQL("DROP TABLE IF EXISTS djy_types");
		db.execSQL("create table djy_types(id integer primary key,father integer,name,ywbs)");
		db.execSQL("CREATE INDEX channel_index1 ON djy_types(father)");
		try {
			init(db);
		} catch (Exception e) {
			Log.i(TAG, "数据跟新出错:"+e.getMessage());
			ShareHelper.setNetTypeVersion(context, -1f);
		}
	}


	/**
	 * 初始化数据表数据
	 * @param db
	 * @throws Exception
	 */
	private void init(SQLiteDatabase db) throws Exception {
		// This DAO's constructor builds another helper but does not open it. initData writes only
		// to the db passed in.
		TypesDbDaoImpl typesDao = new TypesDbDaoImpl(context);
		TypesFileDaoImpl fileTypesDao = new TypesFileDaoImpl(context);
		List<Types> list = fileTypesDao.getAllInitTypes();
		typesDao.initData(list,db);
	}

}
