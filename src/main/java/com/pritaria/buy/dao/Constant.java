/*
 * Collects shared names: SQLite table names, the names of data files on the server, and base URLs
 * built through ServerAddress.of. HomeDaoImpl appends HOME_NAEM to FILE_URL to form its download
 * path, and the DAO SQL takes its table names from here.
 */
package com.pritaria.buy.dao;

import com.pritaria.buy.utils.ServerAddress;

/**
 * 常量类，存放常用的变量
 */
public class Constant {
	/* app相关信息 */
	public static final String AREA_TABLE_NAME = "djy_area";
	public static final String CHANNEL_TABLE_NAME = "djy_channel";
	public static final String CHAGOOD_TABLE_NAME = "djy_channel_good";
	public static final String SERVE_TABLE_NAME = "djy_serve";
	/**
	 * HomeDbHelper's create and drop statements and HomeDaoImpl's queries all use this name, so
	 * changing it here moves them together.
	 */
	public static final String HOME_TABLE_NAME = "djy_home";
	public static final String TYPES_TABLE_NAME = "djy_types";
	public static final String SHOPCART_TABLE_NAME = "djy_shopcart";
	
	/* app服务相关 */
	// 社区信息文件的名称
	public static final String AREA_NAEM = "carea.txt";
	// 首页信息文件的名称
	public static final String HOME_NAEM = "home.txt";
	// 分类商品信息文件的名称
	public static final String GOODCLASS_NAEM = "goodsclass.txt";
	// 服务器名称文件的名称
	public static final String SERVER_NAME = "server.txt";
	
	/* 服务相关 */
	// 服务器地址
	public static final String FILE_URL = ServerAddress.of("http://203.0.113.1/ServiceDemo/downfile/");
	// 服务器图片
	public static final String IMG_URL = ServerAddress.of("http://203.0.113.1/ServiceDemo/img/");

}
