/*
 * Static getters and setters over one private preferences file, buy_config. It holds the login
 * session, the remembered credentials, a first-run flag, the chosen area and currency as Gson
 * JSON, the business code and two sets of data versions. Each setter opens its own editor and
 * commits synchronously, so the value is readable as soon as the call returns. Each getter
 * supplies its own default when the key is absent. The class keeps no state of its own and
 * re-reads the preferences for the given Context on every call.
 */
package com.pritaria.buy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pritaria.buy.Constant;
import com.pritaria.buy.bean.Currency;
import com.pritaria.buy.dao.domain.Area;

/**
 * 配置文件（SharedPreferences）读写。
 */
public class ShareHelper {

	/**
	 * All keys live in this one file; renaming a key string orphans values already stored under
	 * the old name.
	 */
	private static final String NAME = "buy_config";
	private static final String SESSION_ID = "sessionId";
	private static final String LOGIN_STATU = "loginStatu";
	private static final String IS_REMENBER = "isRemenber";
	private static final String USERNAME = "username";
	private static final String PASSWORD = "password";
	private static final String IS_FIRST = "isFirst";
	private static final String CURRENT_AREA = "currentArea";
	private static final String YWBS = "ywbs";
	private static final String CURRENCY = "currency";
	private static final String AREA_VERSION = "areaVersion";
	private static final String TYPE_VERSION = "typeVersion";
	private static final String SERVE_VERSION = "serveVersion";
	private static final String HOME_VERSION = "homeVersion";
	private static final String NET_AREA_VERSION = "netAreaVersion";
	private static final String NET_TYPE_VERSION = "netTypeVersion";
	private static final String NET_SERVE_VERSION = "netServeVersion";
	private static final String NET_HOME_VERSION = "netHomeVersion";

	/**
	 * Looked up from the Context on every call, which is why every method takes one.
	 */
	private static SharedPreferences sp(Context c) {
		return c.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences.Editor edit(Context c) {
		return sp(c).edit();
	}

	// 会话、登录
	public static String getSessionId(Context c) {
		// Returns an empty string rather than null when nothing is stored; after logout
		// AccountTest expects exactly "" here.
		return sp(c).getString(SESSION_ID, "");
	}

	public static void setSessionId(Context c, String sessionId) {
		edit(c).putString(SESSION_ID, sessionId).commit();
	}

	public static boolean getLoginStatu(Context c) {
		return sp(c).getBoolean(LOGIN_STATU, false);
	}

	public static void setLoginStatu(Context c, boolean statu) {
		edit(c).putBoolean(LOGIN_STATU, statu).commit();
	}

	public static boolean getIsRemenber(Context c) {
		return sp(c).getBoolean(IS_REMENBER, false);
	}

	public static void setIsRemenber(Context c, boolean remenber) {
		edit(c).putBoolean(IS_REMENBER, remenber).commit();
	}

	/**
	 * Both credentials go into one commit, so the pair is written together.
	 */
	public static void setNameAndPwd(Context c, String name, String pwd) {
		edit(c).putString(USERNAME, name).putString(PASSWORD, pwd).commit();
	}

	public static String getUsername(Context c) {
		return sp(c).getString(USERNAME, "");
	}

	public static String getPassword(Context c) {
		return sp(c).getString(PASSWORD, "");
	}

	public static boolean getIsFirst(Context c) {
		// Defaults to true, so a fresh install reads as a first run until setIsFirst(false) is
		// called.
		return sp(c).getBoolean(IS_FIRST, true);
	}

	public static void setIsFirst(Context c, boolean first) {
		edit(c).putBoolean(IS_FIRST, first).commit();
	}

	// 当前地区、业务代码、货币
	public static void saveCurrentArea(Context c, Area area) {
		// A null area stores null, which SharedPreferences treats as removing the key, so
		// getCurrentArea then falls back to its default.
		edit(c).putString(CURRENT_AREA, area == null ? null : new Gson().toJson(area)).commit();
	}

	/** 未设置时返回 id 0、父 id -1、经纬度 0 的地区，不返回 null */
	public static Area getCurrentArea(Context c) {
		// The stored JSON is parsed into a new Area on every call; changing the returned object
		// does not save it back.
		String json = sp(c).getString(CURRENT_AREA, null);
		if (json != null) {
			return new Gson().fromJson(json, Area.class);
		}
		// Only id and father are set here; every other field keeps whatever the Area constructor
		// gives.
		Area area = new Area();
		area.setId(0);
		area.setFather(-1);
		return area;
	}

	public static void setYwbs(Context c, String ywbs) {
		edit(c).putString(YWBS, ywbs).commit();
	}

	/** 读 setYwbs 写入的业务代码，未设置时为大陆代码 */
	public static String getYwbs1(Context c) {
		return sp(c).getString(YWBS, Constant.CN_YWBS);
	}

	/** 未设置时返回 null */
	public static Currency getCurrency(Context c) {
		// Null when unset; StringUtils.getMoneyF relies on this to fall through to its default
		// symbol.
		String json = sp(c).getString(CURRENCY, null);
		if (json == null) {
			return null;
		}
		return new Gson().fromJson(json, Currency.class);
	}

	public static void setCurrency(Context c, Currency currency) {
		// Same null handling as saveCurrentArea: null removes the key, and getCurrency then
		// returns null.
		edit(c).putString(CURRENCY, currency == null ? null : new Gson().toJson(currency)).commit();
	}

	// 本地数据库版本（作为 SQLiteOpenHelper 的版本号，至少为 1）
	public static int getAreaVersion(Context c) {
		return sp(c).getInt(AREA_VERSION, 1);
	}

	/**
	 * No check here keeps v at 1 or more; the caller must pass a valid version.
	 */
	public static void setAreaVersion(Context c, int v) {
		edit(c).putInt(AREA_VERSION, v).commit();
	}

	public static int getTypeVersion(Context c) {
		return sp(c).getInt(TYPE_VERSION, 1);
	}

	public static void setTypeVersion(Context c, int v) {
		edit(c).putInt(TYPE_VERSION, v).commit();
	}

	public static int getServeVersion(Context c) {
		return sp(c).getInt(SERVE_VERSION, 1);
	}

	public static void setServeVersion(Context c, int v) {
		edit(c).putInt(SERVE_VERSION, v).commit();
	}

	public static int getHomeVersion(Context c) {
		return sp(c).getInt(HOME_VERSION, 1);
	}

	public static void setHomeVersion(Context c, int v) {
		edit(c).putInt(HOME_VERSION, v).commit();
	}

	// 服务器数据版本，未取过时为 -1
	public static float getNetAreaVersion(Context c) {
		// These keys hold floats, so they must be read with getFloat; reading one with getInt
		// throws ClassCastException.
		return sp(c).getFloat(NET_AREA_VERSION, -1f);
	}

	public static void setNetAreaVersion(Context c, float v) {
		edit(c).putFloat(NET_AREA_VERSION, v).commit();
	}

	public static float getNetTypeVersion(Context c) {
		return sp(c).getFloat(NET_TYPE_VERSION, -1f);
	}

	public static void setNetTypeVersion(Context c, float v) {
		edit(c).putFloat(NET_TYPE_VERSION, v).commit();
	}

	public static float getNetServeVersion(Context c) {
		return sp(c).getFloat(NET_SERVE_VERSION, -1f);
	}

	public static void setNetServeVersion(Context c, float v) {
		edit(c).putFloat(NET_SERVE_VERSION, v).commit();
	}

	public static float getNetHomeVersion(Context c) {
		return sp(c).getFloat(NET_HOME_VERSION, -1f);
	}

	public static void setNetHomeVersion(Context c, float v) {
		edit(c).putFloat(NET_HOME_VERSION, v).commit();
	}
}
