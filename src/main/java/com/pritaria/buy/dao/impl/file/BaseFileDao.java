/*
 * Gives file DAOs one helper that fetches a text file from an address through DownFileComponent
 * and parses it into a JsonObject, passing any failure up.
 */
package com.pritaria.buy.dao.impl.file;

import com.pritaria.buy.service.component.DownFileComponent;
import com.pritaria.buy.utils.JsonUtils;
import com.google.gson.JsonObject;

public abstract class BaseFileDao {
	
	/**
	 * 从网络更新文件并格式化为jsonobject
	 */
	protected JsonObject getJsonFileFromInt(String urlStr) throws Exception{
		DownFileComponent df = new DownFileComponent();
		
		String rawStr = df.getContent(urlStr);
		//格式：{F:{},D:[]}
		return JsonUtils.strToJsonObject(rawStr);
	}
	
}
