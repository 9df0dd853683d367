/*
 * Reads and writes the djy_serve table of id/name rows through a ServeDbHelper, whose version
 * comes from ShareHelper or from the caller. Queries build an optional IN clause with one
 * placeholder per id. Each row becomes a Serve, and names are dropped or renamed before the list
 * is returned. save inserts a list in its own transaction and then closes the database. init
 * inserts into a database handed in by ServeDbHelper while it is being created or upgraded, and
 * leaves that database open.
 */
package com.pritaria.buy.dao.impl.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pritaria.buy.bean.Serve;
import com.pritaria.buy.dao.IServeDao;
import com.pritaria.buy.utils.Logger;
import com.pritaria.buy.utils.ShareHelper;

import java.util.ArrayList;
import java.util.List;

public class ServeDbDaoImpl implements IServeDao {

	/**
	 * Schema version given to ServeDbHelper; both constructors overwrite this default, and a value
	 * above the stored one makes the helper rebuild and reload the table.
	 */
	private int version = 1;

	public ServeDbDaoImpl(Context context) {
		version = ShareHelper.getServeVersion(context);
		dbHelper = new ServeDbHelper(context, version);
	}
	public ServeDbDaoImpl(Context context,int version) {
		this.version = version;
		dbHelper = new ServeDbHelper(context, version);
	}
	public ServeDbHelper dbHelper;
	
	
	
	@Override
	public List<Serve> getServeListByIdList(List<Integer> idList) {
		StringBuilder sb = new StringBuilder("SELECT id,name from djy_serve");
		String[] param = null;
		// Example: idList [3,7,9] gives "SELECT id,name from djy_serve WHERE id in( ?,?,?)" with
		// params {"3","7","9"}. A null or empty list adds no WHERE, so every row is read;
		// getAllServeList relies on this.
		if (idList != null && !idList.isEmpty()) {//当带有参数时，创建查询
			param = new String[idList.size()];
			sb.append(" WHERE id in( ");
			for (int i = 0; i < param.length - 1; i++) {
				param[i] = "" + String.valueOf(idList.get(i));
				sb.append("?,");
			}
			param[param.length - 1] = "" + String.valueOf(idList.get(param.length - 1));
			sb.append("?");
			sb.append(")");
		}
		
		List<Serve> serves = new ArrayList<Serve>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			// Errors are logged and the rows collected so far are returned, so the result is never
			// null.
			db = dbHelper.getWritableDatabase();
			cursor = db.rawQuery(sb.toString(), param);
			while(cursor.moveToNext()){
				Serve serve = assemServe(cursor);
				String name = serve.getServeName();
				// Rows already named 一小时速递 are skipped, and rows named 同城2日到 are kept under that
				// name. Stored rows {1:一小时速递, 2:同城2日到} therefore yield only {2:一小时速递}.
				if(!"一小时速递".equals(name)){//需要去掉一小时速递
					if("同城2日到".equals(name)){//需要修改同城2日到为一小时速递
						name = "一小时速递";
						serve.setServeName(name);
					}
					serves.add(serve);
				}
			}
		}catch(Exception e){
			Logger.getLogger(getClass()).e("数据库读写出错",e);
		}finally{
			if(cursor != null ) cursor.close();
			if(db != null) db.close();
		}
		return serves;
	}

	@Override
	public List<Serve> getAllServeList() {
		return getServeListByIdList(null);
	}
	
	/**
	 * Column indexes follow the SELECT order id, name.
	 */
	private Serve assemServe(Cursor cursor ){
		int sid = cursor.getInt(0);
		String name = cursor.getString(1);
		return new Serve(sid, name);
	}

	@Override
	public void save(List<Serve> serves) {
		// values(?,?) relies on the table having exactly the columns id and name, in that order.
		// id is the primary key, so a duplicate id throws. The exception is caught and the
		// transaction ends without being marked successful, so none of this call's rows are kept.
		String sql = "INSERT INTO djy_serve values(?,?)";
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try{
			for(int i=0; i<serves.size(); i++){
				Serve serve = serves.get(i);
				Object[] params = new Object[]{serve.getId(),serve.getServeName()};
				db.execSQL(sql, params);
			}
			db.setTransactionSuccessful();
		}catch(Exception e){
			Logger.getLogger(getClass()).e("数据库读写出错",e);
		}finally{
			db.endTransaction();
			if(db != null)db.close();
		}
		
	}
	/**
	 * Works on a database supplied by ServeDbHelper during onCreate or onUpgrade, so it does not
	 * close it; the caller is still using that handle.
	 */
	public void init(SQLiteDatabase db,List<Serve> serves){
		String sql = "INSERT INTO djy_serve values(?,?)";
		db.beginTransaction();
		try{
			for(int i=0; i<serves.size(); i++){
				Serve serve = serves.get(i);
				Object[] params = new Object[]{serve.getId(),serve.getServeName()};
				db.execSQL(sql, params);
			}
			db.setTransactionSuccessful();
		}catch(Exception e){
			Logger.getLogger(getClass()).e("数据库读写出错",e);
		}finally{
			db.endTransaction();
		}
	}

}
