/*
 * Reads a tree of categories from djy_types, where each row has an id, a father id, a name and a
 * ywbs value, and father 0 marks top-level rows. initData fills the table on a database supplied
 * by TypesDbHelper. The query methods open the database through the helper, map rows with
 * assenTypes and close everything in finally. On a query error they log it and return null. List
 * queries return an empty list when nothing matches, and single-type queries return null.
 */
package com.pritaria.buy.dao.impl.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pritaria.buy.dao.ITypesDao;
import com.pritaria.buy.dao.domain.Types;
import com.pritaria.buy.utils.ShareHelper;

import java.util.ArrayList;
import java.util.List;

public class TypesDbDaoImpl implements ITypesDao {
	/**
	 * Schema version passed to TypesDbHelper; both constructors overwrite this default, and a
	 * higher value than stored makes the helper rebuild the table.
	 */
	private int version = 1;
	
	private static String TAG = "buylog";
		public TypesDbDaoImpl(Context context) {
			version = ShareHelper.getTypeVersion(context);
			dbHelper = new TypesDbHelper(context, version);
		}
		public TypesDbDaoImpl(Context context,int version) {
			this.version = version;
			dbHelper = new TypesDbHelper(context, version);
		}
		public TypesDbHelper dbHelper;
		
		/**
		 * 初始化数据库
		 * @param typesList
		 * @param db
		 */
		public void initData(List<Types> typesList,SQLiteDatabase db){
			// No transaction or catch here: the first failing insert, such as a duplicate
			// primary-key id, throws to TypesDbHelper.init, whose callers log it and reset the
			// stored server version.
			String sql = "insert into djy_types values(?,?,?,?)";
			for(int i=0;i<typesList.size(); i++){
				Types type = typesList.get(i);
				// Argument order must match the table columns id, father, name, ywbs.
				db.execSQL(sql,new Object[]{type.getId(),
						type.getFatherid(),
						type.getName(),
						type.getYwbs()});
			}
		}
		
		@Override
		public List<Types> getAllOneLevel(String ywbs) {
			// "0" is bound as text, but the integer affinity of the father column makes it compare
			// equal to 0. ywbs is filtered on but not selected, so the returned Types carry no
			// ywbs.
			String sql = "select id,father,name from djy_types where father = ? and ywbs = ?";
			String[] params = new String[]{"0",ywbs};
			return getTypes(sql,params);
		}
		
		
		/**
		 * 根据查询语句获取指定查询语句的结果集
		 * @param sql
		 * @param params
		 */
		private List<Types> getTypes(String sql, String[] params){
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			List<Types> list=null;
			try {
				list = new ArrayList<Types>();
				cursor = db.rawQuery(sql, params);
				while(cursor.moveToNext()){
					Types types = assenTypes(cursor);
					list.add(types);
				}
				return list;
			} catch (Exception e) {
				Log.i(TAG, "读取数据库出错："+e.getMessage());
			}finally{
				if(cursor != null ) cursor.close();
				if(db != null ) db.close();
			}
			return null;
		}
		
		@Override
		public List<Types> getTypes(int fatherId) {
			String sql = "select id,father,name from djy_types where father = ?";
			String[] params = new String[]{fatherId+""};
			return getTypes(sql,params);
		}
		@Override
		public List<Types> getTypesByIdLIst(List<Integer> idList) {
			StringBuilder sb = new StringBuilder("select id,father,name from ")
			.append("djy_types")
			.append(" where id in(");
			
			String[] param = new String[idList.size()];
			for(int i=0; i<idList.size(); i++){
				param[i] = ""+String.valueOf(idList.get(i));
				sb.append("?,");
			}
			sb.deleteCharAt(sb.length()-1);
			sb.append(")");

			Cursor cursor = null;
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				cursor = db.rawQuery(sb.toString(), param);
				List<Types> list = new ArrayList<Types>();
				while(cursor.moveToNext()){
					Types types = assenTypes(cursor);
					list.add(types);
				}
				return list;
			} catch (Exception e) {
				Log.i(TAG, "读取数据库出错："+e.getMessage());
			}finally{
				if(cursor != null ) cursor.close();
				if(db != null ) db.close();
			}
			return null;
		}
		/**
		 * Indexes follow the select order id, father, name; ywbs is never read.
		 */
		private Types assenTypes(Cursor cursor ){
			int id = cursor.getInt(0);
			int father = cursor.getInt(1);
			String name = cursor.getString(2);
			Types types = new Types();
			types.setFatherid(father);
			types.setId(id);
			types.setName(name);
			return types;
		}
		@Override
		public Types getOneTypes(int fatherId) {
			 SQLiteDatabase db = dbHelper.getWritableDatabase();
			 Cursor cursor = null;
			 try {
				 String sql = "select id,father,name from djy_types where father = ?";
				 cursor = db.rawQuery(sql, new String[]{fatherId+""});
				 Types types = null;
				 if(cursor.moveToNext()){
					types = assenTypes(cursor);
				}
				return types;
			} catch (Exception e) {
				Log.i(TAG, "读取数据库出错："+e.getMessage());
			}finally{
				if(cursor != null ) cursor.close();
				if(db != null ) db.close();
			}
			return null;
		}
		@Override
		public Types getFatherTypes(int id) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				// Self-join from a row to its parent. Example: if row 12 has father 3, the query
				// returns row 3. A top-level row with father 0 yields null unless some row has id
				// 0.
				String sql = "select t2.id,t2.father,t2.name from djy_types t1 inner join djy_types t2 on t2.id = t1.father where t1.id = ?";
				cursor = db.rawQuery(sql, new String[]{id+""});
				Types types = null;
				if(cursor.moveToNext()){
					types = assenTypes(cursor);
				}
				return types;
			} catch (Exception e) {
				Log.i(TAG, "读取数据库出错："+e.getMessage());
			}finally{
				if(cursor != null ) cursor.close();
				if(db != null ) db.close();
			}
			return null;
		}
		@Override
		public Types getTypesById(int id) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				String sql = "select id,father,name from djy_types where id = ?";
				cursor = db.rawQuery(sql, new String[]{id+""});
				Types types = null;
				while(cursor.moveToNext()){
					types = assenTypes(cursor);
				}
				return types;
			} catch (Exception e) {
				Log.i(TAG, "读取数据库出错："+e.getMessage());
			}finally{
				if(cursor != null ) cursor.close();
				if(db != null ) db.close();
			}
			return null;
		}
	}
