/*
 * Serves goods classes from the bundled JSON table {F: column indexes, D: rows}. The first
 * constructor call on an empty cache parses the resource into a static map from parent id to child
 * list. Later instances share that map and do not rebuild it, and getTypes and getAllOneLevel read
 * from it. getAllTypes rereads the resource into a flat list. getTypesList parses a downloaded
 * table with an extra ywbs column, and getAllInitTypes fetches that table through BaseFileDao.
 */
package com.pritaria.buy.dao.impl.file;

import android.annotation.SuppressLint;
import android.content.Context;

import com.pritaria.buy.R;
import com.pritaria.buy.dao.ITypesDao;
import com.pritaria.buy.dao.domain.Types;
import com.pritaria.buy.utils.FileUtils;
import com.pritaria.buy.utils.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品分类文件编码格式<br>
 * 商品分类:<br>
 * F： { id：类别id<br>
 *  		father：父id<br>
 *       name: 类型名<br>
 * }<br>
 * D：二维数组<br>
 */
public class TypesFileDaoImpl extends BaseFileDao implements ITypesDao {
	/**
	 * Keyed by parent id, with each value keeping the children in file order. Lists are handed out
	 * directly, so a caller that edits one changes the shared cache.
	 */
	@SuppressLint("UseSparseArrays")
	private static Map<Integer, List<Types>> typeMap = new HashMap<Integer, List<Types>>();
	
	private Context context;
	
	public TypesFileDaoImpl(Context context){
		this.context = context;
		init();
	}
	
	@Override
	public List<Types> getAllOneLevel(String flag) {
		// Top-level classes are those whose parent id is 0.
		return typeMap.get(0);
	}
	
	private void init(){
		// The isEmpty check loads the map only while it is still empty; a resource with no usable
		// rows leaves it empty, so every new instance parses again.
		if(typeMap.isEmpty()){
			int resId = R.raw.goodclass;
			String rawStr = FileUtils.getStringFromResfile(context, resId,
					"utf-8");
			// 格式：{F:{},D:[]}
			JsonObject jsonObj = JsonUtils.strToJsonObject(rawStr);
			JsonObject field = jsonObj.get("F")
					.getAsJsonObject();
			JsonArray data = jsonObj.get("D")
					.getAsJsonArray();

			int fatherIndex = field.get("father").getAsInt();
			int idIndex = field.get("id").getAsInt();
			int nameIndex = field.get("name").getAsInt();

			int id;
			int father;
			String name;
			Types goodType = null;
			for (int i = 0; i < data.size(); i++) {
				id = data.get(i).getAsJsonArray().get(idIndex).getAsInt();
				// Rows with id 0 are skipped; 0 is still used as a parent key.
				if(id != 0){
					father = data.get(i).getAsJsonArray().get(fatherIndex)
							.getAsInt();
					name = data.get(i).getAsJsonArray().get(nameIndex).getAsString();
					goodType = new Types(id, father, name);
					// For example, rows (id 5, parent 0) and (id 7, parent 0) give key 0 mapped to
					// [5, 7].
					if(typeMap.containsKey(father)){
						typeMap.get(father).add(goodType);
					}else{
						List<Types> typesList = new ArrayList<Types>();
						typesList.add(goodType);
						typeMap.put(father, typesList);
					}
				}
			}
		}
	}

	@Override
	public List<Types> getTypes(int fid) {
		// Returns null, not an empty list, for an id with no children.
		return typeMap.get(fid);
	}

	@Override
	public List<Types> getTypesByIdLIst(List<Integer> tids) {
		return null;
	}

	@Override
	public Types getOneTypes(int id) {
		return null;
	}

	@Override
	public Types getFatherTypes(int fid) {
		return null;
	}

	@Override
	public Types getTypesById(int typesId) {
		return null;
	}

	/*	读取本地文件中的所有商品类型	 */
	public List<Types> getAllTypes(){
		int resId = R.raw.goodclass;
		String rawStr = FileUtils.getStringFromResfile(context, resId,
				"utf-8");
		// 格式：{F:{},D:[]}
		JsonObject jsonObj = JsonUtils.strToJsonObject(rawStr);
		JsonObject field = jsonObj.get("F")
				.getAsJsonObject();
		JsonArray data = jsonObj.get("D")
				.getAsJsonArray();
	
		int fatherIndex = field.get("father").getAsInt();
		int idIndex = field.get("id").getAsInt();
		int nameIndex = field.get("name").getAsInt();
	
		int id;
		int father;
		String name;
		Types goodType = null;
		List<Types> typesList = new ArrayList<Types>();
		for (int i = 0; i < data.size(); i++) {
			id = data.get(i).getAsJsonArray().get(idIndex).getAsInt();
			// Same id-0 filter as init, but the result is a fresh flat list, with the parent kept
			// in each Types.
			if(id != 0){
				father = data.get(i).getAsJsonArray().get(fatherIndex)
						.getAsInt();
				name = data.get(i).getAsJsonArray().get(nameIndex).getAsString();
				goodType = new Types(id, father, name);
				typesList.add(goodType);
			}
		}
		return typesList;
	}
	/*	
	 * 商品分类更新方法		 */
	public List<Types> getTypesList(JsonObject jsonObj) {
		JsonObject field = jsonObj
				.get("F").getAsJsonObject();
		JsonArray data = jsonObj
				.get("D").getAsJsonArray();

		int fatherIndex = field.get("father")
				.getAsInt();
		int idIndex = field.get("id").getAsInt();
		int nameIndex = field.get("name").getAsInt();
		int ywbsIndex = field.get("ywbs").getAsInt();

		int id;
		int father;
		String name;
		Types goodType = null;
		List<Types> typesList = new ArrayList<Types>();
		for (int i = 0; i < data.size(); i++) {
			id = data.get(i).getAsJsonArray().get(idIndex).getAsInt();
			if (id != 0) {
				father = data.get(i).getAsJsonArray().get(fatherIndex)
						.getAsInt();
				name = data.get(i).getAsJsonArray().get(nameIndex)
						.getAsString();
				// ywbs is required in every kept row; a null cell ends the parse with an
				// exception.
				String ywbs = data.get(i).getAsJsonArray().get(ywbsIndex)
						.getAsString();
				goodType = new Types(id, father, name, ywbs);
				typesList.add(goodType);
			}
		}
		return typesList;
	}

	public List<Types> getAllInitTypes() throws Exception {
		String urlStr = "http://203.0.113.10/ServiceDemo/downfile/goodsclass.txt";
		JsonObject jsonObj = getJsonFileFromInt(urlStr);
		// 格式：{F:{},D:[]}
		return getTypesList(jsonObj);
	}

}
