/*
 * Builds Area lists from a compact JSON table shaped {F:{...},D:[[...],...]}. In it, F maps each
 * field name to a column index, and each D row is an array read by those indices. Local lookups go
 * through getArea, which reparses the bundled raw resource on every call and either takes all rows
 * or filters them by parent id. getAreaList parses the same layout from a downloaded object, which
 * getAllInitArea fetches through BaseFileDao. The local table names its parent column "farther",
 * while the downloaded one uses "father" and adds a "ywbs" column.
 */
package com.pritaria.buy.dao.impl.file;

import android.content.Context;

import com.pritaria.buy.R;
import com.pritaria.buy.dao.IAreaDao;
import com.pritaria.buy.dao.domain.Area;
import com.pritaria.buy.utils.FileUtils;
import com.pritaria.buy.utils.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 地区文件编码格式<br>
 * F： { id： id<br>
 * 		   wd：纬度<br>
 * 	  	   jd：经度<br>
 *       cname：地区名<br>
 *       farther：父地区id<br>
 *       visible：是否可见<br>
 * }<br>
 * D：二维数组<br>
 *
 */
public class AreaFileDaoImpl extends BaseFileDao implements IAreaDao {

	private Context context;
	
	public AreaFileDaoImpl(Context context){
		this.context = context;
	}
	@Override
	public List<Area> getCityList(int visiable,String flag) {
		// Ignores its arguments and returns the rows whose parent id is 0, since mark 1 turns on
		// the parent filter.
		return getArea(0, 1);
	}

	@Override
	public List<Area> getTwon(int fId, int visiable,int level, String flag) {
		// Only fId is used; a row is kept when its parent column equals it.
		return getArea(fId, 1);
	}

	@Override
	public Area getAreaById(int id) {
		return null;
	}

	@Override
	public List<Area> fuzzyQuery(String name) {
		return null;
	}

	@Override
	public Map<Integer, Area> getLevelArea(int id) {
		return null;
	}
	
	/**
	 * 获取地区集合<br>
	 * 获取所有文件地区集合 传入参数 -1，0<br>
	 * 获取父地区的子地区集合 传入参数 父地区id，1<br>
	 */
	private List<Area> getArea(int flag,int mark) {
		// mark 0 keeps every non-null row and ignores flag. Any other mark keeps only rows whose
		// parent equals flag, so getArea(5, 1) returns the direct children of area 5 in file
		// order.
		int resId = R.raw.carea;
		String rawStr = FileUtils.getStringFromResfile(context, resId,
				"utf-8");
		//格式：{F:{},D:[]}
		JsonObject	jsonObj = JsonUtils.strToJsonObject(rawStr);
		JsonObject field = jsonObj.get("F").getAsJsonObject();
		JsonArray data = jsonObj.get("D").getAsJsonArray();
		
		// Column positions come from F, so a reordered table still parses as long as these six
		// keys exist; a missing key makes get return null and the chained call throws.
		int fidIndex = field.get("farther").getAsInt();
		int idIndex = field.get("id").getAsInt();
		int nameIndex = field.get("cname").getAsInt();
		int visIndex = field.get("visible").getAsInt();
		int latIndex = field.get("wd").getAsInt();
		int lngIndex = field.get("jd").getAsInt();
		
		//地区集合子
		Area area = null;
		List<Area> areaList = new ArrayList<Area>();
		int fid;//父地区Id
		for(int i = 0; i < data.size(); i++){
			JsonElement jsonE = data.get(i);
			//判空
			if(!jsonE.isJsonNull()){
				JsonArray asJsonArray = jsonE.getAsJsonArray();
				// The parent cell is read without a null check, so a row with a null parent fails
				// the whole parse, unlike the optional cells below.
				fid = asJsonArray.get(fidIndex).getAsInt();
				//获取所有文件地区集合时不判断父地区
				if(mark == 0 || fid == flag){
					// A field whose cell is JSON null is simply left unset on the new Area.
					area = new Area();
					//设置父地区
					area.setFather(fid);
					//设置地区ID
					if(!asJsonArray.get(idIndex).isJsonNull()){
						int id = asJsonArray.get(idIndex).getAsInt();
						area.setId(id);
					}
					//设置地区名
					if(!asJsonArray.get(nameIndex).isJsonNull()){
						String cname = asJsonArray.get(nameIndex).getAsString();
						area.setName(cname);
					}
					//设置是否可见
					if(!asJsonArray.get(visIndex).isJsonNull()){
						int vis = asJsonArray.get(visIndex).getAsInt();
						area.setVisiable(vis);
					}
					//设置经纬度
					if(!asJsonArray.get(latIndex).isJsonNull()){
						double lat = asJsonArray.get(latIndex).getAsDouble();
						area.setLat(lat);
					}
					if(!asJsonArray.get(lngIndex).isJsonNull()){
						double lng = asJsonArray.get(lngIndex).getAsDouble();
						area.setLng(lng);
					}
					
					areaList.add(area);
				}
			}
			
		}
		return areaList;
	}
	
	public List<Area> getAllArea(){
		// Passes mark 0, so -1 is never compared and every non-null row is returned.
		return getArea(-1, 0);
	}

	/*	解析下载的地区数据		  */
	public List<Area> getAreaList(JsonObject jsonObj) {
		JsonObject field = jsonObj.get("F")
				.getAsJsonObject();
		JsonArray data = jsonObj.get("D")
				.getAsJsonArray();
		int fidIndex = field.get("father").getAsInt();
		int idIndex = field.get("id").getAsInt();
		int nameIndex = field.get("cname").getAsInt();
		int visIndex = field.get("visible").getAsInt();
		int latIndex = field.get("wd").getAsInt();
		int lngIndex = field.get("jd").getAsInt();
		int ywbsIndex = field.get("ywbs").getAsInt();

		List<Area> areas = new ArrayList<Area>();
		for (int i = 0; i < data.size(); i++) {
			Area area = new Area();
			// Unlike getArea, rows themselves are not null-checked here; each cell except ywbs is
			// optional.
			if (!data.get(i).getAsJsonArray().get(fidIndex).isJsonNull()) {
				int farther = data.get(i).getAsJsonArray().get(fidIndex)
						.getAsInt();
				area.setFather(farther);
			}
			if (!data.get(i).getAsJsonArray().get(idIndex).isJsonNull()) {
				int id = data.get(i).getAsJsonArray().get(idIndex).getAsInt();
				area.setId(id);
			}
			if (!data.get(i).getAsJsonArray().get(nameIndex).isJsonNull()) {
				String name = data.get(i).getAsJsonArray().get(nameIndex)
						.getAsString();
				area.setName(name);
			}
			if (!data.get(i).getAsJsonArray().get(visIndex).isJsonNull()) {
				int visiable = data.get(i).getAsJsonArray().get(visIndex)
						.getAsInt();
				area.setVisiable(visiable);
			}
			if (!data.get(i).getAsJsonArray().get(latIndex).isJsonNull()) {
				double wd = data.get(i).getAsJsonArray().get(latIndex)
						.getAsDouble();
				area.setLat(wd);
			}
			if (!data.get(i).getAsJsonArray().get(lngIndex).isJsonNull()) {
				double jd = data.get(i).getAsJsonArray().get(lngIndex)
						.getAsDouble();
				area.setLng(jd);
			}
			// ywbs has no null check, so a null cell ends the parse with an exception.
			String ywbs = data.get(i).getAsJsonArray().get(ywbsIndex)
					.getAsString();
			area.setYwbs(ywbs);

			areas.add(area);
		}
		return areas;
	}

	public List<Area> getAllInitArea() throws Exception {
		String urlStr = "http://203.0.113.10/ServiceDemo/downfile/carea.txt";
		// Download or parse errors reach the caller as exceptions.
		JsonObject jsonObj = getJsonFileFromInt(urlStr);
		// 格式：{F:{},D:[]}
		return getAreaList(jsonObj);
	}
	
}
