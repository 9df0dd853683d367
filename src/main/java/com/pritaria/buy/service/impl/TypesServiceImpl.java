/*
 * Builds category data: getAllOneLevel, getTypes, getTypesBy and the single-type lookups pass
 * straight to the DAO created in the constructor. getShopTypes instead sends a request for the
 * given shop id through the inherited executeMethod, aimed at the address from wsdlAddress. It
 * reads back parent ids paired with child id arrays, then resolves each id through that same DAO.
 * The result maps each parent category to its list of child categories.
 */
package com.pritaria.buy.service.impl;

import android.content.Context;

import com.pritaria.buy.dao.ITypesDao;
import com.pritaria.buy.dao.domain.Types;
import com.pritaria.buy.dao.impl.db.TypesDbDaoImpl;
import com.pritaria.buy.service.ITypesService;
import com.pritaria.buy.utils.ShareHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TypesServiceImpl extends BaseService implements ITypesService{

	private static String TAG="devtag";
	
	
	private static String methodName="dirInvoke";
	private Context context;
	private ITypesDao dao;
	
	public TypesServiceImpl(Context context) {
		super(context);
		this.context=context;
		// Every lookup method uses this dao, so the constructor must run with a usable context
		// first.
		dao=new TypesDbDaoImpl(context);
	}

	public List<Types> getAllOneLevel(){
		// The first-level list is filtered by a value read through ShareHelper for this context,
		// not by a caller argument.
		String ywbs=ShareHelper.getYwbs1(context);
		return dao.getAllOneLevel(ywbs);
	}

	public List<Types> getTypes(int id){
		return dao.getTypes(id);
	}

	public List<Types> getTypesBy(List<Integer> idLIst){
		return dao.getTypesByIdLIst(idLIst);
	}

	@Override
	public Map<Types, List<Types>> getShopTypes(String shopId) throws Exception {
		final StringBuilder jsonParam = new StringBuilder("{");
		jsonParam.append("operCode:'1003',");
		jsonParam.append("content:");
			jsonParam.append("{");
				jsonParam.append("start:0,");
				jsonParam.append("id:\"").append(shopId).append("\"");
			jsonParam.append("}");
		jsonParam.append("}");
		// The response is read as a table: "F" gives column positions and "D" gives the rows.
		JsonObject resultJsonObject = this.executeMethod(null, jsonParam.toString(), 0);
		Map<Types, List<Types>> typesMap=new HashMap<>();
		if(resultJsonObject.has("D")){
			// "F" maps field names to column indexes, "D" holds the rows
			JsonObject fieldJsonObject=resultJsonObject.get("F").getAsJsonObject();
			JsonArray dataJsonArray=resultJsonObject.get("D").getAsJsonArray();
			// father and id are column indexes, not ids; with F {"father":0,"id":1}, each row
			// reads its parent id from cell 0 and its child id array from cell 1.
			int father=fieldJsonObject.get("father").getAsInt();
			int id=fieldJsonObject.get("id").getAsInt();
			Map<Integer, List<Integer>> map=new HashMap<>();
			for(int i=0;i<dataJsonArray.size();i++){
				List<Integer> sunIdList=new ArrayList<>();
				JsonArray cont=dataJsonArray.get(i).getAsJsonArray();
				int fatherId=cont.get(father).getAsInt();
				JsonArray sunIdArray=cont.get(id).getAsJsonArray();
				for (int j = 0; j < sunIdArray.size(); j++) {
					sunIdList.add(sunIdArray.get(j).getAsInt());
				}
				// A repeated parent id replaces the earlier row's child list, so only the last row
				// for each parent is kept.
				map.put(fatherId, sunIdList);
			}
			Iterator<Map.Entry<Integer, List<Integer>>> idIt = map.entrySet().iterator();
			Map<Types, List<Types>> resultMap=new HashMap<>();
			while (idIt.hasNext()) {
				Map.Entry<Integer, List<Integer>> entry = idIt.next();
				int fatherId=entry.getKey();
				List<Integer> sunList=entry.getValue();
				// Parents the DAO cannot find, and parents whose children resolve to nothing, are
				// left out rather than mapped to empty lists.
				Types fatherType=getTypesById(fatherId);
				if(fatherType==null)
					continue;
				List<Types> typesList=getTypesBy(sunList);
				if(typesList==null||typesList.isEmpty())
					continue;
				resultMap.put(fatherType,typesList);
			}
			return resultMap;
		}
		// A response without "D" yields an empty map.
		return typesMap;
	}

	@Override
	public Types getFatherTypes(int fatherId) {
		return dao.getFatherTypes(fatherId);
	}

	@Override
	protected String wsdlAddress() {
		return "http://203.0.113.10/ServiceDemo/service/androidProdQuery?wsdl";
	}


	public Types getTypesById(int id) {
		return dao.getTypesById(id);
	}
}
