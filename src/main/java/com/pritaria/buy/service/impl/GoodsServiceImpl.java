/*
 * Builds JSON request strings for product queries, sends each one through the inherited
 * executeMethod, and turns the replies into Goods, Brand, Serve, Types or Bundle values. Most
 * replies are columnar: an "F" object maps each field name to a column index, and a "D" array
 * holds rows, so each parser reads the indices first and then picks cells by position.
 * getGoodDetaile clears the static AttPriAndId list and refills it through assemJson.
 * getPriceIdAndCount and getAttValueList only read that list, so they answer for the goods detail
 * fetched last by any instance. The one-level, three-level and Condiction-based list queries each
 * build a condition map and hand it to one private method that sends the request and parses the
 * reply.
 */
package com.pritaria.buy.service.impl;

import android.content.Context;
import android.os.Bundle;

import com.pritaria.buy.bean.AttPriAndId;
import com.pritaria.buy.bean.Condiction;
import com.pritaria.buy.bean.Page;
import com.pritaria.buy.bean.Serve;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.dao.IServeDao;
import com.pritaria.buy.dao.domain.Area;
import com.pritaria.buy.dao.domain.Brand;
import com.pritaria.buy.dao.domain.Goods;
import com.pritaria.buy.dao.domain.GoodsAtt;
import com.pritaria.buy.dao.domain.Types;
import com.pritaria.buy.dao.impl.db.ServeDbDaoImpl;
import com.pritaria.buy.dao.impl.file.GoodsFileDaoImpl;
import com.pritaria.buy.service.IGoodsService;
import com.pritaria.buy.utils.JsonUtils;
import com.pritaria.buy.utils.StringUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsServiceImpl extends BaseService implements IGoodsService {
	private static final int SIZE = 10;
	private static String methodName = "dirInvoke";
	private Context context;
	/**
	 * Static, so every instance shares it. It holds one entry for each attribute-combination row
	 * of the last detail reply, and each entry is keyed by its combination string, such as
	 * "color:red,size:L".
	 */
	private static List<AttPriAndId> list = new ArrayList<AttPriAndId>();

	public GoodsServiceImpl(Context context) {
		super(context);
		new GoodsFileDaoImpl(context);
		// Kept so getServeList can open ServeDbDaoImpl with it.
		this.context = context;
	}

	/**
	 * Sends classType 1, with areaId under "area" and localType under "areaType". These are the
	 * same keys the Condiction overload uses when flag is not 1.
	 */
	@Override
	public List<Goods> getOneLevelGoodsList(int classId, int areaId,
			int localType) throws Exception {
		Map<String, Object> con = new HashMap<String, Object>();
		con.put("classId", classId);
		con.put("area", areaId);
		con.put("areaType", localType);
		con.put("classType", 1);
		return this.getGoodsListByShopAndTypes(con);
	}

	/**
	 * Same request as the one-level query, except that classType is 3.
	 */
	@Override
	public List<Goods> getThreeLevelGoodsList(int classId, int areaId,
			int localType) throws Exception {
		Map<String, Object> con = new HashMap<String, Object>();
		con.put("classId", classId);
		con.put("area", areaId);
		con.put("areaType", localType);
		con.put("classType", 3);
		return this.getGoodsListByShopAndTypes(con);
	}

	@Override
	public Goods getGoodDetaile(int shopId, int goodId, int gId)
			throws Exception {
		// The list is cleared before parsing so the lookups see only this goods' combinations;
		// otherwise rows from an earlier detail could match first in getPriceIdAndCount.
		this.remove();
		StringBuilder json = new StringBuilder();
		json.append("{").append("operCode").append(":'").append(1006)
				.append("',");
		json.append("content").append(":").append("{").append("shopId")
				.append(":\"").append(shopId).append("\",").append("prodId")
				.append(":\"").append(goodId).append("\",").append("gId")
				.append(":\"").append(gId).append("\"}").append("}");
		JsonObject jsonObject = executeMethod(null, json.toString(), 0);
		Goods goods = this.assemJson(jsonObject);
		// gId comes from the argument because assemJson reads no gId field from the reply.
		goods.setgId(gId);
		return goods;
	}

	/**
	 * Copies each scalar field only when it is present and not JSON null, so absent fields keep
	 * their Goods defaults. A shopStatu of exactly "301405" sets allowBy to true; any other value
	 * leaves it unchanged.
	 */
	private Goods assemJson(JsonObject jsonObject) {
		Goods goods = new Goods();
		if (jsonObject.has("bid")&&!jsonObject.get("bid").isJsonNull()) {// 商家id
			int bId = jsonObject.get("bid").getAsInt();
			Shop shop = new Shop();
			shop.setShopId(bId + "");
		}
		if (jsonObject.has("pid")&&!jsonObject.get("pid").isJsonNull()) {// 商品id
			int id = jsonObject.get("pid").getAsInt();
			goods.setId(id);
		}
		if (jsonObject.has("shopStatu")&&!jsonObject.get("shopStatu").isJsonNull()) {// 商家服务状态
			String statu = jsonObject.get("shopStatu").getAsString();
			if ("301405".equals(statu)) {
				goods.setAllowBy(true);
			}
		}
		if (jsonObject.has("name")&&!jsonObject.get("name").isJsonNull()) {
			String goodName = jsonObject.get("name").getAsString();
			goods.setName(goodName);
		}
		if (jsonObject.has("bCode")&&!jsonObject.get("bCode").isJsonNull()) {
			String bCode = jsonObject.get("bCode").getAsString();
			goods.setbCode(bCode);
		}
		if (jsonObject.has("intro")&&!jsonObject.get("intro").isJsonNull()) {
			String desc = jsonObject.get("intro").getAsString();
			goods.setRemark(desc);
		}
		if (jsonObject.has("parameter")&&!jsonObject.get("parameter").isJsonNull()) {
			String param = jsonObject.get("parameter").getAsString();
			goods.setParams(param);
		}
		if (jsonObject.has("price")&&!jsonObject.get("price").isJsonNull()) {
			float price = jsonObject.get("price").getAsFloat();
			goods.setPrice(price);
		}
		if (jsonObject.has("unit")&&!jsonObject.get("unit").isJsonNull()) {
			String unit = jsonObject.get("unit").getAsString();
			goods.setUnit(unit);
		}

		// When "F" is present, "D" must also be present, and every row must hold the id, price,
		// content and count columns; otherwise Gson or the null lookup throws.
		if (jsonObject.has("F")) {
			JsonObject fieldJsonObject = jsonObject.get("F").getAsJsonObject();
			// 属性数据
			JsonArray dataJsonArray = jsonObject.get("D").getAsJsonArray();
			int idIndex = fieldJsonObject.get("id").getAsInt();
			int priceIndex = fieldJsonObject.get("price").getAsInt();
			int contentIndex = fieldJsonObject.get("content").getAsInt();
			int countIndex = fieldJsonObject.get("count").getAsInt();
			// 属性
			List<GoodsAtt> goodsAttList = new ArrayList<GoodsAtt>();
			for (int i = 0; i < dataJsonArray.size(); i++) {
				JsonArray contentJsonArray = dataJsonArray.get(i).getAsJsonArray();
				double price = contentJsonArray.get(priceIndex).getAsDouble();
				int count = contentJsonArray.get(countIndex).getAsInt();
				String id = contentJsonArray.get(idIndex).getAsString();
				String attValue = contentJsonArray.get(contentIndex)
						.getAsString();
				//将属性组合对应的id价格和库存量放入list集合
				AttPriAndId priAndId = new AttPriAndId(attValue, price, id, count);
				// Every row goes into the shared list, including rows whose content yields no
				// key:value pair below.
				list.add(priAndId);
				// Example: "color:red,size:L" gives color→[red] and size→[L]. A second row
				// "color:blue,size:L" then adds blue to color and skips the repeated L.
				String[] attValueArray = attValue.split(",");
				for (int j = 0; j < attValueArray.length; j++) {
					String[] attKeyAndValue = attValueArray[j].split(":");
					// A piece that does not split into exactly two parts on ":" is skipped.
					if (attKeyAndValue.length == 2) {
						String key = attKeyAndValue[0];// 键
						String value = attKeyAndValue[1];// 值
						GoodsAtt att = new GoodsAtt(key);
						int index = goodsAttList.indexOf(att);
						if (index != -1) {
							if (!goodsAttList.get(index).getAttrValue()
									.contains(value)) {
								goodsAttList.get(index).getAttrValue()
										.add(value);
							}
						} else {
							att.getAttrValue().add(value);
							goodsAttList.add(att);
						}
					}
				}
			}
			// The attributes are appended to the list Goods already holds rather than replacing
			// it.
			if (!goodsAttList.isEmpty()) {
				goods.getAttList().addAll(goodsAttList);
			}
			return goods;
		} else {
			return goods;
		}
	}

	/**
	 * With flag 1, the location goes under the shopLocal and localType keys; with any other flag
	 * it goes under area and areaType. Empty strings and zero ints are left out, but start is
	 * always sent. getServes must not return null, because isEmpty is called on it.
	 */
	@Override
	public List<Goods> getGoodsListByShopAndTypes(Condiction con, int flag)
			throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		String classId = con.getClassId();
		if (!StringUtils.isEmpty(classId)) {
			map.put("classId", classId);
		}
		String shopId = con.getShopId();
		if (!StringUtils.isEmpty(shopId)) {
			map.put("shopId", shopId);
		}
		String shopLocal = con.getShopLocal();
		if (!StringUtils.isEmpty(shopLocal)) {
			if (flag==1) {
				map.put("shopLocal",shopLocal);
			}else {
				map.put("area", shopLocal);
			}
		}
		int classType = con.getClassType();

		if (classType != 0) {
			map.put("classType", classType);
		}
		String brandId = con.getBrandId();
		if (!StringUtils.isEmpty(brandId)) {
			map.put("brandId", brandId);
		}
		map.put("start", con.getStart());
		List<Integer> serCode = con.getServes();
		if (!serCode.isEmpty()) {
			map.put("serCode", serCode);
		}
		int localType = con.getLocalType();
		if (localType!=0) {
			if (flag==1) {
				map.put("localType", localType);
			}else {
				map.put("areaType", localType);
			}
		}
		String name = con.getName();
		if (!StringUtils.isEmpty(name)) {
			map.put("name", name);
		}
		return this.getGoodsListByShopAndTypes(map);
	}

	/**
	 * The map, serialized by JsonUtils.mapToJson, becomes the content of an operCode 1038 request.
	 * A reply without "F" yields an empty list.
	 */
	private List<Goods> getGoodsListByShopAndTypes(Map<String, Object> map)
			throws Exception {
		StringBuilder paramJson = new StringBuilder("{");
		paramJson.append("operCode:'1038',").append("content").append(":");
		String jsonObject = JsonUtils.mapToJson(map);
		paramJson.append(jsonObject);
		paramJson.append("}");
		JsonObject resultJsonObject = executeMethod(null, paramJson.toString(),
				0);
		List<Goods> goods = new ArrayList<Goods>();
		if (resultJsonObject.has("F")) {
			JsonObject fieldJsonObject = resultJsonObject.get("F")
					.getAsJsonObject();
			if (resultJsonObject.has("p")) {
				JsonObject pageJsonObject = resultJsonObject.get("p")
						.getAsJsonObject();
				int count = pageJsonObject.get("count").getAsInt();
				int pageSize = pageJsonObject.get("pageSize").getAsInt();
				int start = pageJsonObject.get("start").getAsInt();
				Page<Goods> page = new Page<Goods>(count, pageSize, start);
			}
			if (resultJsonObject.has("p")) {
				JsonObject pageJsonObject = resultJsonObject.get("p")
						.getAsJsonObject();
				int count = pageJsonObject.get("count").getAsInt();
				int pageSize = pageJsonObject.get("pageSize").getAsInt();
				int start = pageJsonObject.get("start").getAsInt();
				Page<Goods> page = new Page<Goods>(count, pageSize, ++start);
			}
			// The price and gId columns are optional. An index of -1 marks the column as absent,
			// and its setter is skipped. A JSON null price becomes 0.
			if (resultJsonObject.has("D")) {
				int idIndex = fieldJsonObject.get("id").getAsInt();
				int nameIndex = fieldJsonObject.get("name").getAsInt();
				int priceIndex = -1;
				if (fieldJsonObject.has("price")) {
					priceIndex = fieldJsonObject.get("price").getAsInt();
				}
				int gIdIndex = -1;
				if (fieldJsonObject.has("gId")) {
					gIdIndex = fieldJsonObject.get("gId").getAsInt();
				}
				JsonArray jsonArray = resultJsonObject.get("D").getAsJsonArray();
				for (int i = 0; i < jsonArray.size(); i++) {
					JsonArray dataJsonArray = jsonArray.get(i).getAsJsonArray();
					Goods good = new Goods();
					int id = dataJsonArray.get(idIndex).getAsInt();
					good.setId(id);
					String name = dataJsonArray.get(nameIndex).getAsString();
					good.setName(name);
					if (priceIndex != -1) {
						float price = 0;
						if(!dataJsonArray.get(priceIndex).isJsonNull()){
							price = dataJsonArray.get(priceIndex).getAsFloat();
						}
						good.setPrice(price);
					}
					if (gIdIndex != -1) {
						int gId = dataJsonArray.get(gIdIndex).getAsInt();
						good.setgId(gId);
					}
					goods.add(good);
				}
			}
		}
		return goods;
	}

	/**
	 * Each filter is appended only when it is non-null and not -1, and name only when it is
	 * non-empty. Every filter ends with a comma, and start:0 always closes the object, so no
	 * trailing comma is left. Passing name through JsonPrimitive quotes it and escapes quotes and
	 * backslashes inside it.
	 */
	private JsonObject queryServiceAndBrand(Integer classId, Integer shopId,
			String name, Integer classType) throws Exception {
		StringBuilder paramJson = new StringBuilder("{");
		paramJson.append("operCode:'1018',content:{");
		if (classId != null && classId != -1) {
			paramJson.append("classId:").append(classId).append(",");
		}
		if (shopId != null && shopId != -1) {
			paramJson.append("shopId:").append(shopId).append(",");
		}
		if (!StringUtils.isEmpty(name)) {
			paramJson.append("name:").append(new JsonPrimitive(name).toString())
					.append(",");
		}
		if (classType != null && classType != -1) {
			paramJson.append("classType:").append(classType).append(",");
		}
		paramJson.append("start:").append(0);
		paramJson.append("}");
		paramJson.append("}");
		return executeMethod(null, paramJson.toString(), 0);
	}

	@Override
	public List<Brand> getBrandList(Integer classId, Integer shopId,
			String name, Integer classType) throws Exception {
		JsonObject jsonObject = queryServiceAndBrand(classId, shopId, name,
				classType);
		// A null reply is turned into an exception rather than an empty list.
		if (jsonObject == null) {
			throw new Exception("服务异常");
		}
		List<Brand> brands = new ArrayList<Brand>();
		// Here "D" is an object, not an array. Its "brand" member holds the rows, and the bId and
		// bName columns come from "F". A reply without "brand" yields an empty list.
		if (jsonObject.has("D")) {
			JsonObject fieldJsonObject = jsonObject.get("F").getAsJsonObject();
			JsonObject dataJsonObject = jsonObject.get("D").getAsJsonObject();
			if (dataJsonObject.has("brand")) {
				JsonArray dataJsonArray = dataJsonObject.get("brand")
						.getAsJsonArray();
				int idIndex = fieldJsonObject.get("bId").getAsInt();
				int nameIndex = fieldJsonObject.get("bName").getAsInt();
				for (int i = 0; i < dataJsonArray.size(); i++) {
					JsonArray brandJsonArray = dataJsonArray.get(i)
							.getAsJsonArray();
					int brandId = brandJsonArray.get(idIndex).getAsInt();
					String brandName = brandJsonArray.get(nameIndex)
							.getAsString();
					Brand brand = new Brand(brandId, brandName);
					brands.add(brand);
				}
			}

		}
		return brands;
	}

	@Override
	public List<Serve> getServeList(Integer shopId) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("operCode").append(":").append(1024)
				.append(",");
		sb.append("content:{").append("start:0,");
		// shopId is appended raw, so a null Integer is sent as shopId:null.
		sb.append("shopId:").append(shopId);
		sb.append("}}");
		JsonObject jsonObject = super.executeMethod(null, sb.toString(), 0);
		List<Serve> serves = new ArrayList<Serve>();
		// "D" is a flat array of ids. The Serve objects are looked up through ServeDbDaoImpl, and
		// an empty list is returned only when "D" is absent.
		if (jsonObject.has("D")) {
			List<Integer> idList = new ArrayList<Integer>();
			JsonArray idArray = jsonObject.get("D").getAsJsonArray();
			for (int i = 0; i < idArray.size(); i++) {
				idList.add(idArray.get(i).getAsInt());
			}
			IServeDao serveDao = new ServeDbDaoImpl(context);
			return serveDao.getServeListByIdList(idList);
		}
		return serves;
	}

	/**
	 * An empty goodsName returns an empty list without sending any request. area must be non-null,
	 * because its level and id are read.
	 */
	@Override
	public List<Types> search(String goodsName, Area area) throws Exception {
		List<Types> types = new ArrayList<Types>();
		if (!StringUtils.isEmpty(goodsName)) {
			StringBuilder jsonParams = new StringBuilder("{");
			jsonParams.append("operCode").append(":1036,");
			jsonParams.append("content").append(":{");
			jsonParams.append("cond").append(":")
					.append(new JsonPrimitive(goodsName).toString());
			jsonParams.append(",");
			jsonParams.append("areaType:").append(area.getLevel()).append(",");
			jsonParams.append("area:").append(area.getId()).append("}}");
			JsonObject resultJsonObject = executeMethod(null,
					jsonParams.toString(), 0);
			if (resultJsonObject.has("D")) {
				JsonObject fieldJsonObject = resultJsonObject.get("F")
						.getAsJsonObject();
				int idIndex = fieldJsonObject.get("id").getAsInt();
				int nameIndex = fieldJsonObject.get("name").getAsInt();
				int countIndex = fieldJsonObject.get("count").getAsInt();
				JsonArray dataJsonArray = resultJsonObject.get("D")
						.getAsJsonArray();
				// Each row becomes a Types holding an id, a name and a count.
				for (int i = 0; i < dataJsonArray.size(); i++) {
					Types type = new Types();
					JsonArray contentJsonArray = dataJsonArray.get(i)
							.getAsJsonArray();
					int id = contentJsonArray.get(idIndex).getAsInt();
					type.setId(id);
					String name = contentJsonArray.get(nameIndex).getAsString();
					type.setName(name);
					int count = contentJsonArray.get(countIndex).getAsInt();
					type.setCount(count);
					types.add(type);
				}
			}
		}
		return types;
	}

	@Override
	public Bundle getCount(int gid, String attId) throws Exception {
		StringBuilder param = new StringBuilder("{");
		param.append("operCode").append(":1021,");
		param.append("content:{").append("gId").append(":").append(gid)
				.append(",");
		// attId is appended unquoted, so its text must already be a valid JSON value in that
		// position.
		param.append("attId").append(":").append(attId).append("");
		param.append("}");
		param.append("}");
		JsonObject jsonObject = executeMethod(null, param.toString(), 0);
		Bundle bundle = new Bundle();
		// price, count and id are each put into the Bundle only when the reply carries them, so
		// callers must handle missing keys.
		if (jsonObject.has("price")) {
			double price = jsonObject.get("price").getAsDouble();
			bundle.putDouble("price", price);
		}
		if (jsonObject.has("count")) {
			int count = jsonObject.get("count").getAsInt();
			bundle.putInt("count", count);
		}
		if (jsonObject.has("id")) {
			String id = jsonObject.get("id").getAsString();
			bundle.putString("id", id);
		}
		return bundle;
	}

	/**
	 * Supplies the base class with the service address that executeMethod uses.
	 */
	@Override
	protected String wsdlAddress() {
		return "http://203.0.113.10/ServiceDemo/service/androidProdQuery?wsdl";
	}

	/**
	 * Compares exact strings against the shared list, and the first match wins. For example,
	 * "color:red,size:L" does not match "size:L,color:red". With no match, id "0", price 0 and
	 * count 0 are returned. An empty attGroup returns an empty Bundle.
	 */
	@Override
	public Bundle getPriceIdAndCount(String attGroup) {
		Bundle bundle = new Bundle();
		if(!StringUtils.isEmpty(attGroup)){
			double price = 0.00;
			String id = "0";
			int count = 0;
			for (AttPriAndId priAndId : list) {
				String attValue = priAndId.getAttValue();
				if (attValue.equals(attGroup)) {
					id = priAndId.getId();
					count = priAndId.getCount();
					price = priAndId.getPrice();
					break;
				}
			}
			bundle.putString("id", id);
			bundle.putDouble("price", price);
			bundle.putInt("count", count);
			return bundle;
		}
		return bundle;
	}
	/**
	 * Reached only from getGoodDetaile, which is what resets the state that the lookups read.
	 */
	private void remove() {
		this.list.clear();
	}

	/**
	 * Example: with rows "color:red,size:L" and "color:blue,size:M", attValue "color:red" matches
	 * only the first row by substring and returns ["L"]. A value shared by several matching rows
	 * appears once for each row.
	 */
	@Override
	public List<String> getAttValueList(String attValue) {
		List<String> valueList = new ArrayList<String>();
		if(!StringUtils.isEmpty(attValue)){
			for (AttPriAndId priAndId : list) {
				String otherAttValue = priAndId.getAttValue();
				if (otherAttValue.indexOf(attValue)!=-1) {//如果包含
					String[] attValues = otherAttValue.split(",");
					for (String value : attValues) {
						// 与 assemJson 一样，跳过不是“键:值”的片段
						if (!value.equals(attValue) && value.split(":").length == 2) {
							valueList.add(value.split(":")[1]);
						}
					}
				}
			}
		}
		return valueList;
	}
	
	@Override
	public List<Goods> searchGoods(String shopId, String key) throws Exception {
		StringBuilder params=new StringBuilder("{");
		params.append("operCode:1043,");
		// shopId is appended raw. key is escaped through JsonPrimitive, and a null key is sent as
		// the literal null.
		params.append("content:{").append("shopId:").append(shopId).append(",");
		params.append("goodName:")
				.append(key == null ? "null" : new JsonPrimitive(key).toString())
				.append("}");
		params.append("}");
		JsonObject jsonObject=super.executeMethod(null, params.toString(), 0);
		List<Goods> goodList=new ArrayList<Goods>();
		// When "F" is present, "D" and all four columns (gId, id, name, price) must be present. A
		// null price cell would throw, unlike in the list query above.
		if (jsonObject.has("F")) {
			JsonObject fJsonObject = jsonObject.get("F").getAsJsonObject();
			int gidIndex = fJsonObject.get("gId").getAsInt();
			int idIndex = fJsonObject.get("id").getAsInt();
			int nameIndex = fJsonObject.get("name").getAsInt();
			int priceIndex = fJsonObject.get("price").getAsInt();
			JsonArray jsonArray = jsonObject.get("D").getAsJsonArray();
			for (int i = 0; i < jsonArray.size(); i++) {
				JsonArray itemJsonArray = jsonArray.get(i).getAsJsonArray();
				Goods goods = new Goods();
				int id = itemJsonArray.get(idIndex).getAsInt();
				goods.setId(id);
				int gid = itemJsonArray.get(gidIndex).getAsInt();
				goods.setgId(gid);
				String name = itemJsonArray.get(nameIndex).getAsString();
				goods.setName(name);
				float price = itemJsonArray.get(priceIndex).getAsFloat();
				goods.setPrice(price);
				goodList.add(goods);
			}
		}
		return goodList;
	}
}
