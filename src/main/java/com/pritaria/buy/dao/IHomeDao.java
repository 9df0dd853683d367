/*
 * Declares loading home-page rows from the server, writing them into a supplied database, and
 * reading them back.
 */
package com.pritaria.buy.dao;

import android.database.sqlite.SQLiteDatabase;

import com.pritaria.buy.dao.domain.Home;

import java.util.List;

/**
 * 首页类接口
 *
 */
public interface IHomeDao {
	public void insert(List<Home> homeList, SQLiteDatabase db);
	
	public List<Home> query();
	
	public List<Home> jsonToHome() throws Exception;
}
