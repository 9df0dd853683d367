/*
 * Thin Gson wrappers between JSON text, JsonObject and Map.
 */
package com.pritaria.buy.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public class JsonUtils {

	/**
	 * 宽松解析：允许不带引号的键和值、单引号，如 {operCode:'1003',content:{a:b}}。
	 */
	public static JsonObject strToJsonObject(String str) {
		// getAsJsonObject throws IllegalStateException when the top level is not an object, e.g.
		// an array.
		return JsonParser.parseString(str).getAsJsonObject();
	}

	public static String mapToJson(Map<String, Object> map) {
		return new Gson().toJson(map);
	}
}
