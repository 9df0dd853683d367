/*
 * Reads and seeds the area table through AreaDbHelper, whose version comes from ShareHelper or
 * from the caller. Opening the database at a higher version makes the helper drop, recreate and
 * refill the table through initData. getTwon, getAreaById and fuzzyQuery each open the database,
 * map cursor rows into Area objects, and close the cursor and database in finally. On any
 * exception they log and return null rather than an empty list.
 */
package com.pritaria.buy.dao.impl.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pritaria.buy.bean.Condiction;
import com.pritaria.buy.dao.Constant;
import com.pritaria.buy.dao.IAreaDao;
import com.pritaria.buy.dao.domain.Area;
import com.pritaria.buy.utils.ShareHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AreaDbDaoImpl implements IAreaDao{
	public AreaDbHelper dbHelper;
	private static String TAG = "appdebug";
	private int version = 1;

	
	/**
	 * Constructing the helper does not open the database; the version only takes effect when a
	 * query method first opens it.
	 */
	public AreaDbDaoImpl(Context context) {
		version = ShareHelper.getAreaVersion(context);
		dbHelper = new AreaDbHelper(context, version);
	}
	
	public AreaDbDaoImpl(Context context, int version)
	{
		this.version = version;
		dbHelper = new AreaDbHelper(context, version);
	}

	@Override
	public List<Area> getCityList(int visiable, String flag) {
		// Top-level cities are rows whose father is 0. The level is fixed to
		// Condiction.ONE_CITY_LEVEL because getTwon copies its level argument onto every result.
		return getTwon(0, visiable, Condiction.ONE_CITY_LEVEL, flag);
	}

	@Override
	public List<Area> getTwon(int mark, int visiable, int level, String flag) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			List<Area> list = new ArrayList<Area>();
			String sql;
			String[] params;

			// A null flag drops the ywbs filter and returns children with any ywbs; otherwise ywbs
			// must equal the flag exactly.
			if (flag == null) {
				sql = "select id,name,lat,lng,ywbs from " + Constant.AREA_TABLE_NAME + 
						" where father = ? and visiable = ?";
				// Integers are bound as strings, so mark 12 and visiable 1 become "12" and "1".
				params = new String[] {mark + "", visiable + ""};
			} else {
				sql = "select id,name,lat,lng,ywbs from " + Constant.AREA_TABLE_NAME + 
						" where father = ? and visiable = ? and ywbs = ?";
				params = new String[] {mark + "", visiable + "", flag};
			}
			cursor = db.rawQuery(sql, params);
			while (cursor.moveToNext()) {
				int id = cursor.getInt(0);
				String name = cursor.getString(1);
				float lat = cursor.getFloat(2);
				float lng = cursor.getFloat(3);
				String ywbs = cursor.getString(4);
				
				Area area = new Area();
				// father and level are not read from the row. They come from the arguments, which
				// match the query's filter on father.
				area.setFather(mark);
				area.setId(id);
				area.setName(name);
				area.setLat(lat);
				area.setLng(lng);
				area.setLevel(level);
				area.setYwbs(ywbs);
				
				list.add(area);
			}

			return list;
		} catch (Exception e) {
			Log.i(TAG, "读取数据库出错：" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return null;
	}
	
	/**
	 * Writes into the database the caller passes and never closes it, so AreaDbHelper can call it
	 * from onCreate or onUpgrade while that database is still being set up. The seven values
	 * follow the table's column order: id, father, name, lat, lng, visiable, ywbs.
	 */
	public void initData(List<Area> areaList, SQLiteDatabase db) {
		String sql = "insert into " + Constant.AREA_TABLE_NAME + " values(?,?,?,?,?,?,?)";
		for(int i = 0; i < areaList.size(); i++) {
			Area area = areaList.get(i);
			db.execSQL(sql, new Object[]{area.getId(), area.getFather()
					, area.getName(), area.getLat(), area.getLng(), area.getVisiable()
					, area.getYwbs()});
		}
	}

	@Override
	public Area getAreaById(int id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			String sql = "select father,name,lat,lng,ywbs from " 
					+ Constant.AREA_TABLE_NAME + " where id = ?";
			cursor = db.rawQuery(sql, new String[] {id + ""});
			// Stays null when no row has this id. Level is left unset because the table stores no
			// level.
			Area area = null;
			if(cursor.moveToNext()) {
				int father = cursor.getInt(0);
				String name = cursor.getString(1);
				float lat = cursor.getFloat(2);
				float lng = cursor.getFloat(3);
				String ywbs = cursor.getString(4);
				
				area = new Area();
				area.setFather(father);
				area.setId(id);
				area.setName(name);
				area.setLat(lat);
				area.setLng(lng);
				area.setYwbs(ywbs);
			}
			return area;
		} catch (Exception e) {
			Log.i(TAG, "读取数据库出错：" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return null;
	}

	@Override
	public Map<Integer, Area> getLevelArea(int id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			String sql = "select father,name,lat,lng,ywbs from " 
					+ Constant.AREA_TABLE_NAME
					+ " t1 inner join " + Constant.AREA_TABLE_NAME + " t2 on "
					+ " t2.id = t1.father where id = ?";
			cursor = db.rawQuery(sql, new String[] {id + ""});
			if(cursor.moveToNext()) {
				int father = cursor.getInt(0);
				String name = cursor.getString(1);
				float lat = cursor.getFloat(2);
				float lng = cursor.getFloat(3);
				String ywbs = cursor.getString(4);
				
				Area area = new Area();
				area.setFather(father);
				area.setId(id);
				area.setName(name);
				area.setLat(lat);
				area.setLng(lng);
				area.setYwbs(ywbs);
			}
			
		} catch (Exception e) {
			Log.i(TAG, "读取数据库出错：" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return null;
	}

	@Override
	public List<Area> fuzzyQuery(String key) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			String sql = "select id,father,name,lat,lng, ywbs " +
					"from " + Constant.AREA_TABLE_NAME + " where name like ?";
			// Wrapping key in % makes this a substring match. A % or _ inside key also acts as a
			// LIKE wildcard, and a null key becomes the text "null".
			cursor = db.rawQuery(sql, new String[] {"%" + key + "%"});
			
			List<Area> list = new ArrayList<Area>();
			while(cursor.moveToNext()) {
				int id = cursor.getInt(0);
				int father = cursor.getInt(1);
				String name = cursor.getString(2);
				float lat = cursor.getFloat(3);
				float lng = cursor.getFloat(4);
				String ywbs = cursor.getString(5);
				
				Area area = new Area();
				area.setFather(father);
				area.setId(id);
				area.setName(name);
				area.setLat(lat);
				area.setLng(lng);
				area.setYwbs(ywbs);
				list.add(area);
			}
			return list;
		} catch (Exception e) {
			Log.i(TAG, "读取数据库出错：" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return null;
	}
}
