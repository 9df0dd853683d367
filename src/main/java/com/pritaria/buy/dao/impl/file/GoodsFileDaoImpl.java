/*
 * Loads goods from the bundled JSON table {F: column indexes, D: rows}, picking rows by goods
 * class. getGoodsList decides which classes count, using TypesFileDaoImpl to walk the class tree.
 * getGoodsByTypes reparses the resource on each call and stops once countNum matches are
 * collected.
 */
package com.pritaria.buy.dao.impl.file;

import android.content.Context;

import com.pritaria.buy.R;
import com.pritaria.buy.dao.IGoodsDao;
import com.pritaria.buy.dao.ITypesDao;
import com.pritaria.buy.dao.domain.Goods;
import com.pritaria.buy.dao.domain.Types;
import com.pritaria.buy.utils.FileUtils;
import com.pritaria.buy.utils.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品文件编码格式<br>
 * 商品:<br>
 * F： { id：商品ID<br>
 *  	 goodsclass：商品类别<br>
 *       name：名称<br>
 *       intro：简介<br>
 *       unit：单位<br>
 *       parameter：参数<br>
 *       price：价格<br>
 * }<br>
 * D：二维数组<br>
 */
public class GoodsFileDaoImpl implements IGoodsDao {

	private Context context;
	
	public GoodsFileDaoImpl(Context context){
		this.context = context;
	}
	@Override
	public List<Goods> getGoodsList(int mark, int flag,int countNum) {
		// Any flag other than 1 or 3 returns null.
		List<Goods> goodsList = null;
		//二级分类：加载一级分类的所有子分类集合
		ITypesDao tdao = new TypesFileDaoImpl(context);
		// With flag 1, mark is the top class. Its children are fetched, then each child's own
		// children are gathered, so the goods matched belong to classes two levels under mark, not
		// to mark or its direct children.
		if(flag == 1){
			// getTypes returns null for an id without children; such an id adds no types.
			List<Types> oneTypesList = tdao.getTypes(mark);
			//二级分类集合
			List<Types> towTypesList = new ArrayList<Types>();
			for (int i = 0; oneTypesList != null && i < oneTypesList.size(); i++) {
				List<Types> threeTypesList = tdao.getTypes(oneTypesList.get(i).getId());
				if (threeTypesList != null) {
					towTypesList.addAll(threeTypesList);
				}
			}
			return getGoodsByTypes(mark,countNum,towTypesList);
		}else if(flag == 3){
			// A null list makes getGoodsByTypes compare each row's class id with mark directly.
			goodsList = getGoodsByTypes(mark, countNum,null);
		}
		return goodsList;
	}
	
	/**
	 * 获取指定商品类别集合的商品集合<br>
	 * 获取指定数目的商品集合<br>
	 * typesList为null时按类别mark匹配<br>
	 */
	private List<Goods> getGoodsByTypes(int mark,int countNum,List<Types> typesList) {
		int resId = R.raw.goods;
		String rawStr = FileUtils.getStringFromResfile(context, resId,
				"utf-8");
		// 格式：{F:{},D:[]}
		JsonObject jsonObj = JsonUtils.strToJsonObject(rawStr);
		JsonObject field = jsonObj.get("F")
				.getAsJsonObject();
		JsonArray data = jsonObj.get("D").getAsJsonArray();

		// 表属性下标
		int idIndex = field.get("id").getAsInt();
		int goodsClassIndex = field.get("goodsclass")
				.getAsInt();
		int nameIndex = field.get("name").getAsInt();
		int priceIndex = field.get("price").getAsInt();
		int unitIndex = field.get("unit").getAsInt();
		int introIndex = field.get("intro").getAsInt();
		int parameterIndex = field.get("parameter")
				.getAsInt();

		// A negative countNum makes this constructor throw. With 0, the size check after each add
		// never matches, so every matching row is returned.
		List<Goods> goodsList = new ArrayList<Goods>(countNum);
		for (int i = 0; i < data.size(); i++) {
			int goodtypesId = data.get(i).getAsJsonArray().get(goodsClassIndex).getAsInt();
			//匹配商品类集
			if(typesList == null){
				if(goodtypesId != mark){
					continue;
				}
			}else{
				// Membership uses List.contains with a Types holding only the id, so it depends on
				// how Types defines equality.
				Types types = new Types();
				types.setId(goodtypesId);
				if(!typesList.contains(types)){
					continue;
				}
			}
			//获取集合所有的所填数目的记录
			int id = data.get(i).getAsJsonArray().get(idIndex)
					.getAsInt();
			String name = data.get(i).getAsJsonArray().get(nameIndex)
					.getAsString();
			float price = data.get(i).getAsJsonArray()
					.get(priceIndex).getAsFloat();
			String unit = null;
			String intro = null;
			String parameter = null;
			if(!data.get(i).getAsJsonArray().get(unitIndex).isJsonNull()){
				unit = data.get(i).getAsJsonArray().get(unitIndex).getAsString();
			}
			if(!data.get(i).getAsJsonArray().get(introIndex).isJsonNull()){
				intro = data.get(i).getAsJsonArray().get(introIndex).getAsString();
			}
			if(!data.get(i).getAsJsonArray().get(parameterIndex).isJsonNull()){
				parameter = data.get(i).getAsJsonArray().get(parameterIndex).getAsString();
			}
			Goods goods = new Goods(id, null, null, name, price, unit, intro,
					parameter);
			goodsList.add(goods);
			// Rows are taken in file order: with countNum 2 and five matching rows, the first two
			// are returned.
			if(goodsList.size() == countNum){
				return goodsList;
			}
		}
		return goodsList;
	}

}
