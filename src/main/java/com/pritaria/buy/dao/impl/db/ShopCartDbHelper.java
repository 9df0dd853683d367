/*
 * Opens djy_shopCart.db at the fixed version 1 and creates the djy_shopcart table on first use.
 * Only productbuyCount and gId are declared integer. onUpgrade only logs, so cart rows survive any
 * version change.
 */
package com.pritaria.buy.dao.impl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ShopCartDbHelper extends SQLiteOpenHelper {

	private static final String TAG = "buylog";
	
	private static String NAME = "djy_shopCart.db";
	private static final int VERSION = 1;
	
	
	public ShopCartDbHelper(Context context) {
		super(context, NAME,null,VERSION);
		this.context = context;
	}

	private Context context;
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table djy_shopcart(shopId,"
				+ "shopFather ,shopName,shopAddress,"
				+ "productId ,productName,productPrice,"
				+ "productDescrible,productbuyCount integer,"
				+ "gId integer,attId)");
		// Indexes productId, the column ShopCartDaoImpl filters on for deletes and lookups.
		db.execSQL("CREATE INDEX shopcart_index1 ON djy_shopcart(productId)");
		Log.i(TAG, "初始化数据库:"+NAME);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "数据库版本更新");
	}

}
