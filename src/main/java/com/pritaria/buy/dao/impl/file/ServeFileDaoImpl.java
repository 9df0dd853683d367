/*
 * Parses service entries from a JSON table {F: column indexes, D: rows} into Serve objects;
 * getAllServeList downloads the table from a fixed address and hands it to getServeList.
 */
package com.pritaria.buy.dao.impl.file;

import android.content.Context;

import com.pritaria.buy.bean.Serve;
import com.pritaria.buy.service.component.DownFileComponent;
import com.pritaria.buy.utils.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务文件编码格式<br>
 * Server:<br>
 * --F:{<br>
 * --	id：服务ID<br>
 * --	name：服务名称<br>
 * --}<br>
 * --D：二维数组<br>
 *
 */
public class ServeFileDaoImpl {
	
	private Context context;
	
	public ServeFileDaoImpl(Context context){
		this.context = context;
	}

	public List<Serve> getServeList(JsonObject jsonObj) {
		List<Serve> serverList = new ArrayList<Serve>();
		JsonObject field = jsonObj.get("F")
				.getAsJsonObject();
		// 表属性下标
		int idIndex = field.get("id").getAsInt();
		int nameIndex = field.get("name").getAsInt();
		
		JsonArray data = jsonObj.get("D").getAsJsonArray();
		// The output keeps the row order of D; an empty D gives an empty list.
		for (int i = 0; i < data.size(); i++) {
			JsonArray elementData = data.get(i).getAsJsonArray();
			// Both cells are read without null checks, so a null id or name in any row fails the
			// whole parse.
			int id = elementData.get(idIndex).getAsInt();
			String name = elementData.get(nameIndex).getAsString();
			Serve serve = new Serve(id, name);
			serverList.add(serve);
		}
		return serverList;
	}
	
	public List<Serve> getAllServeList() throws Exception{
		JsonObject jsonObj = getFile();
		return getServeList(jsonObj);
	}
	
	private JsonObject getFile() throws Exception{
		DownFileComponent df = new DownFileComponent();
		String urlStr = "http://203.0.113.10/ServiceDemo/downfile/server.txt";
		// Network or parse failures surface as exceptions to the caller of getAllServeList.
		String rawStr = df.getContent(urlStr);
		//格式：{F:{},D:[]}
		return JsonUtils.strToJsonObject(rawStr);
	}

}
