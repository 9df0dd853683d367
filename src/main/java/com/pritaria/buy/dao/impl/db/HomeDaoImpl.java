/*
 * Moves home-page entries between a server JSON file and the home SQLite table. During its setup,
 * HomeDbHelper calls jsonToHome to download and parse the entries, then insert to write them into
 * the database it is creating. query later reads them back through its own connection.
 */
package com.pritaria.buy.dao.impl.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pritaria.buy.dao.Constant;
import com.pritaria.buy.dao.IHomeDao;
import com.pritaria.buy.dao.domain.Home;
import com.pritaria.buy.service.component.DownFileComponent;
import com.pritaria.buy.utils.JsonUtils;
import com.pritaria.buy.utils.Logger;
import com.pritaria.buy.utils.ShareHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class HomeDaoImpl implements IHomeDao{

	public HomeDbHelper helper;

	/**
	 * Opens at the stored home version. A value higher than the file's version makes HomeDbHelper
	 * rebuild and refill the table on first open.
	 */
	public HomeDaoImpl(Context context) {
		this(context, ShareHelper.getHomeVersion(context));
	}

	public HomeDaoImpl(Context context, int version) {
		helper = new HomeDbHelper(context, version);
	}

	/**
	 * Uses the supplied database and does not close it, so it can run inside HomeDbHelper's
	 * onCreate or onUpgrade.
	 */
	@Override
	public void insert(List<Home> homeList, SQLiteDatabase db) {
		String sql = "insert into " + Constant.HOME_TABLE_NAME
				+ "(id,type,areaId,orderId) values(?,?,?,?)";
		for (int i = 0; i < homeList.size(); i++) {
			Home home = homeList.get(i);
			db.execSQL(sql, new Object[] { home.getId(), home.getType(),
					home.getAreaId(), home.getOrder() });
		}
	}

	@Override
	public List<Home> query() {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = null;
		try {
			List<Home> list = new ArrayList<Home>();
			// Has no ORDER BY, so orderId is returned for sorting rather than applied here.
			String sql = "select id,type,areaId,orderId from "
					+ Constant.HOME_TABLE_NAME;
			cursor = db.rawQuery(sql, new String[] {});
			while (cursor.moveToNext()) {
				int id = cursor.getInt(0);
				int type = cursor.getInt(1);
				int area = cursor.getInt(2);
				int order = cursor.getInt(3);
				Home home = new Home();
				home.setId(id);
				home.setType(type);
				home.setAreaId(area);
				home.setOrder(order);
				list.add(home);
			}
			return list;
		} catch (Exception e) {
			Logger.getLogger().i("读取数据库出错：" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return null;
	}
	
	@Override
	public List<Home> jsonToHome() throws Exception {
		String path = Constant.FILE_URL + Constant.HOME_NAEM;
		
		// Download or parse failures, a missing key, or a non-integer value throw out of this
		// method; HomeDbHelper catches them and marks the server home version as -1.
		String josnInfo = new DownFileComponent().getContent(path);
			JsonObject json = JsonUtils.strToJsonObject(josnInfo);
			
			// "F" 保存各字段在数据行中的下标，"D" 保存数据行
			JsonObject indexJson = json.get("F").getAsJsonObject();
			// "F" lets the server reorder columns. With F = {id:0, type:1, area:2, order:3}, the
			// row [7,2,15,1] gives id 7, type 2, areaId 15 and order 1.
			int idIndex = indexJson.get("id").getAsInt();
			int typeIndex = indexJson.get("type").getAsInt();
			int areaIndex = indexJson.get("area").getAsInt();
			int orderIndex = indexJson.get("order").getAsInt();
			
			JsonArray jsonArray = json.get("D").getAsJsonArray();
			List<Home> homeList = new ArrayList<Home>();
			for (int i = 0; i < jsonArray.size(); i++) {
				JsonArray itemJsonArray = jsonArray.get(i).getAsJsonArray();
				Home home = new Home();
				int id = itemJsonArray.get(idIndex).getAsInt();
				home.setId(id);
				int type = itemJsonArray.get(typeIndex).getAsInt();
				home.setType(type);
				int area = itemJsonArray.get(areaIndex).getAsInt();
				home.setAreaId(area);
				int order = itemJsonArray.get(orderIndex).getAsInt();
				home.setOrder(order);
				homeList.add(home);
			}
			return homeList;
	}
}
