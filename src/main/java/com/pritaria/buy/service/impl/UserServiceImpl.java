/*
 * Sends account, shipping-address, favorites, profile and verification-code requests to a remote
 * service and turns the replies into beans. Each public method builds a params string that always
 * carries an operCode and usually a certCode or sessionId, and often a separate content string. It
 * then sets wsdlType to pick one of the endpoints from wsdlAddress() and calls the inherited
 * executeMethod, which returns a JsonObject. Query replies are tabular: "F" maps field names to
 * column positions and "D" holds the row data, which assemAdd and getFavoriteGoodsList read column
 * by column. The profile edits all go through updateUserInfo, which builds its content from a map
 * of optional keys.
 */
package com.pritaria.buy.service.impl;

import android.content.Context;

import com.pritaria.buy.bean.Product;
import com.pritaria.buy.bean.ReceiverAddress;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.bean.User;
import com.pritaria.buy.dao.domain.Area;
import com.pritaria.buy.service.IUserService;
import com.pritaria.buy.utils.Logger;
import com.pritaria.buy.utils.StringUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state besides the endpoint selector and the context, so each call builds its request
 * from its own arguments.
 */
public class UserServiceImpl extends BaseService implements IUserService {
	// selects the endpoint returned by wsdlAddress()
	private int wsdlType = 0;
	private Context context;

	public UserServiceImpl(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public User login(User user) throws Exception {
		// The certCode here is a fixed value, unlike the address methods, which take one as a
		// parameter.
		String certCode = "111";
		String username = user.getMobile();
		String password = user.getPassword();
		StringBuilder sbContent = new StringBuilder();
		// Content is a bare comma-separated list of key:value pairs with no surrounding braces,
		// passed to executeMethod apart from params.
		sbContent.append("username").append(":").append(username).append(",");
		sbContent.append("password").append(":").append(password);

		StringBuilder sbParam = new StringBuilder("{");
		sbParam.append("operCode").append(":").append(1001).append(",");
		sbParam.append("certCode").append(":").append(certCode).append("}");
		wsdlType = 0;

		JsonObject jsonObject = super.executeMethod(sbContent.toString(),
				sbParam.toString(), 0);

		// The returned User is new, not the argument, and only its sessionId is filled; if the
		// reply has no "sessionId" key, the returned user carries none.
		user = new User();
		if (jsonObject.has("sessionId")) {
			user.setSessionId(jsonObject.get("sessionId").getAsString());
		}
		return user;
	}

	@Override
	public String register(User user) throws Exception {
		String certCode = "111";
		// Unlike login, the content here is braced and nested inside params under "content", and
		// executeMethod gets null as its separate content argument.
		StringBuilder content = new StringBuilder("{");
		content.append("mcapt").append(":").append(user.getMcapt()).append(",");
		content.append("mobile").append(":").append(user.getMobile()).append(",");
		content.append("password").append(":").append(user.getPassword()).append("}");

		StringBuilder param = new StringBuilder();
		param.append("{");
		param.append("operCode").append(":1000,");
		param.append("certCode").append(":").append(certCode).append(",");
		param.append("content:").append(content);
		param.append("}");
		wsdlType = 0;
		JsonObject jsonObject = super.executeMethod(null, param.toString(), 0);
		// Gson's get returns null for a missing key, so a reply without "statu" ends in a
		// NullPointerException rather than a null result.
		return jsonObject.get("statu").getAsString();
	}

	@Override
	public boolean addReceiveProAdd(ReceiverAddress res, String sessionId,
			String certCode) throws Exception {
		StringBuilder content = new StringBuilder();
		// The sessionId and mobile values are wrapped in literal quotes, while the name and detail
		// text go through the inherited toJsonString.
		content.append("sessionId").append(":\"").append(sessionId).append("\",");
		content.append("mobile").append(":\"").append(res.getPhone()).append("\",");
		content.append("resName").append(":").append(toJsonString(res.getReceiverPersonName())).append(",");
		// res.getArea() must be non-null here; updateReceiveProAdd is the only address method that
		// checks it.
		content.append("area").append(":").append(res.getArea().getId()).append(",");
		content.append("lng").append(":").append(res.getArea().getLng()).append(",");
		content.append("lat").append(":").append(res.getArea().getLat()).append(",");
		content.append("detail").append(":").append(toJsonString(res.getAddress()));

		StringBuilder params = new StringBuilder();
		params.append("{").append("operCode").append(":").append(1005).append(",")
				.append("certCode").append(":\"").append(certCode).append("\"}");
		wsdlType = 0;
		super.executeMethod(content.toString(), params.toString(), 1);

		// A true result only means executeMethod returned; any failure reaches the caller as an
		// exception, never as false.
		return true;
	}

	@Override
	public boolean updateReceiveProAdd(ReceiverAddress res, String sessionId,
			String certCode) throws Exception {
		StringBuilder content = new StringBuilder();
		if (res.isDefault()) {
			// When the address is flagged default, "checked:101" is the first pair in the content,
			// ahead of sessionId.
			content.append("checked").append(":").append(101).append(",");
		}
		content.append("sessionId").append(":").append(sessionId).append(",");
		content.append("addressID").append(":").append(res.getAddressId()).append(",");
		content.append("mobile").append(":\"").append(res.getPhone()).append("\",");
		content.append("resName").append(":").append(toJsonString(res.getReceiverPersonName())).append(",");
		content.append("detail").append(":").append(toJsonString(res.getAddress()));
		// Area is optional on update, and lng/lat are not sent at all. The key takes a leading
		// comma because detail, the previous pair, ends without one.
		if (res.getArea() != null) {
			content.append(",area").append(":").append(res.getArea().getId()).append("");
		}
		StringBuilder params = new StringBuilder();
		params.append("{").append("operCode").append(":").append(1006).append(",");
		params.append("certCode").append(":\"").append(certCode).append("\"}");
		wsdlType = 0;
		super.executeMethod(content.toString(), params.toString(), 1);
		return true;
	}

	@Override
	public boolean delReceiveProAdd(String addressID, String sessionId,
			String certCode) throws Exception {
		StringBuilder content = new StringBuilder();
		content.append("sessionId").append(":\"").append(sessionId).append("\",");
		// The addressID is appended as given with no quotes, so the caller supplies it already in
		// the form the service expects.
		content.append("addressID").append(":").append(addressID);

		StringBuilder params = new StringBuilder();
		params.append("{").append("operCode").append(":").append(1008).append(",");
		params.append("certCode").append(":\"").append(certCode).append("\"}");
		wsdlType = 0;
		super.executeMethod(content.toString(), params.toString(), 1);
		return true;
	}

	@Override
	public boolean setDefaultAdd(String addressID, String sessionId,
			String certCode) throws Exception {
		StringBuilder content = new StringBuilder();
		content.append("sessionId").append(":\"").append(sessionId).append("\",");
		content.append("addressID").append(":").append(addressID);
		StringBuilder params = new StringBuilder();
		params.append("{").append("operCode").append(":").append(1009).append(",")
				.append("certCode").append(":\"").append(certCode).append("\"}");
		wsdlType = 0;
		super.executeMethod(content.toString(), params.toString(), 1);
		return true;
	}

	@Override
	public List<ReceiverAddress> getAddList(String sessionId) throws Exception {
		// Query operations put operCode and sessionId together in params and send no content,
		// using endpoint type 1.
		StringBuilder sbParam = new StringBuilder("{");
		sbParam.append("operCode").append(":1004,");
		sbParam.append("sessionId").append(":\"").append(sessionId);
		sbParam.append("\"}");
		wsdlType = 1;

		JsonObject jsonObject = super.executeMethod(null, sbParam.toString(), 1);

		List<ReceiverAddress> list = new ArrayList<ReceiverAddress>();
		// Without "D" the result is an empty list, not null. When "D" is present, "F" is read
		// unchecked and must also be present.
		if (jsonObject.has("D")) {
			JsonObject fieldJsonObejct = jsonObject.get("F").getAsJsonObject();
			JsonArray dataJsonArray = jsonObject.get("D").getAsJsonArray();
			for (int i = 0; i < dataJsonArray.size(); i++) {
				// Each element of "D" is one row array, and every row is decoded with the same "F"
				// column map.
				JsonArray contentJsonArray = dataJsonArray.get(i).getAsJsonArray();
				ReceiverAddress address = assemAdd(fieldJsonObejct,
						contentJsonArray);
				list.add(address);
			}
		}
		return list;
	}

	@Override
	public boolean favoriteGoods(String sessionID, String certCode, int gId,
			String desc) throws Exception {
		StringBuilder params = new StringBuilder("{");
		params.append("operCode").append(":1011,");
		params.append("certCode").append(":").append(certCode).append("}");

		StringBuilder content = new StringBuilder();
		content.append("sessionId").append(":").append(sessionID).append(",");
		content.append("gId").append(":").append(gId).append(",");
		content.append("desc").append(":\"").append(desc).append("\"");
		try {
			wsdlType = 0;
			super.executeMethod(content.toString(), params.toString(), 1);
			return true;
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public boolean delFavoriteGoods(String sessionID, String certCode,
			int gStoreId) throws Exception {
		StringBuilder params = new StringBuilder("{");
		params.append("operCode").append(":1017,");
		params.append("certCode").append(":").append(certCode).append("}");

		StringBuilder content = new StringBuilder();
		content.append("sessionId").append(":").append(sessionID).append(",");
		content.append("storeId").append(":").append(gStoreId);
		try {
			wsdlType = 0;
			super.executeMethod(content.toString(), params.toString(), 1);
			return true;
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public ReceiverAddress getDefaultAdd(String sessionId) throws Exception {
		StringBuilder sbParam = new StringBuilder("{");
		sbParam.append("operCode").append(":1022,");
		sbParam.append("sessionId").append(":\"").append(sessionId);
		sbParam.append("\"}");
		wsdlType = 1;
		JsonObject jsonObject = super.executeMethod(null, sbParam.toString(),
				1);

		ReceiverAddress address = null;
		// Here "D" itself is handed to assemAdd as the single row, so this reply's "D" is one flat
		// row, not the array of rows that getAddList walks. Returns null when "D" is absent.
		if (jsonObject.has("D")) {
			JsonObject fJsonObject = jsonObject.get("F").getAsJsonObject();
			JsonArray contentJsonarray = jsonObject.get("D").getAsJsonArray();

			address = assemAdd(fJsonObject, contentJsonarray);
		}
		return address;
	}

	/**
	 * The values in the field object are column indexes into the row. For example, F
	 * {"id":0,"name":1,...} with row [12,"A",...] gives addressId "12" and receiver name "A".
	 */
	private ReceiverAddress assemAdd(JsonObject fieldJsonObejct,
			JsonArray contentJsonArray) {

		// -1 marks a column the field map does not list; id, name, mobile, add and order are
		// optional in this way, and a missing one leaves the matching bean field unset.
		int id = -1;
		if (fieldJsonObejct.has("id")) {
			id = fieldJsonObejct.get("id").getAsInt();
		}
		int name = -1;
		if (fieldJsonObejct.has("name")) {
			name = fieldJsonObejct.get("name").getAsInt();
		}
		int mobile = -1;
		if (fieldJsonObejct.has("mobile")) {
			mobile = fieldJsonObejct.get("mobile").getAsInt();
		}
		int add = -1;
		if (fieldJsonObejct.has("add")) {
			add = fieldJsonObejct.get("add").getAsInt();
		}
		int order = -1;
		if (fieldJsonObejct.has("order")) {
			order = fieldJsonObejct.get("order").getAsInt();
		}
		// The "eara", "lng" and "lat" columns are required: if any is missing from the map, get
		// returns null and getAsInt throws.
		int area = fieldJsonObejct.get("eara").getAsInt();
		int lng = fieldJsonObejct.get("lng").getAsInt();
		int lat = fieldJsonObejct.get("lat").getAsInt();

		ReceiverAddress address = new ReceiverAddress();
		if (id != -1) {
			if (!contentJsonArray.get(id).isJsonNull()) {
				int st = contentJsonArray.get(id).getAsInt();
				// The id column is read as an int and turned into a string, so 12 becomes "12".
				address.setAddressId(st + "");
			}
		}
		if (name != -1) {
			if (!contentJsonArray.get(name).isJsonNull()) {
				String st = contentJsonArray.get(name).getAsString();
				address.setReceiverPersonName(st);
			}
		}

		if (mobile != -1) {
			if (!contentJsonArray.get(mobile).isJsonNull()) {
				String st = contentJsonArray.get(mobile).getAsString();
				address.setPhone(st);
			}
		}

		if (add != -1) {
			if (!contentJsonArray.get(add).isJsonNull()) {
				String st = contentJsonArray.get(add).getAsString();
				address.setAddress(st);
			}
		}
		// An Area is always attached, even when all three of its columns are JSON null, in which
		// case it keeps its default id and coordinates.
		Area areas = new Area();
		if (!contentJsonArray.get(area).isJsonNull()) {
			int st = contentJsonArray.get(area).getAsInt();
			areas.setId(st);
		}

		if (!contentJsonArray.get(lng).isJsonNull()) {
			// The lng and lat positions are ints, but the cell values at those positions are read
			// as doubles.
			double st = contentJsonArray.get(lng).getAsDouble();
			areas.setLng(st);
		}

		if (!contentJsonArray.get(lat).isJsonNull()) {
			double st = contentJsonArray.get(lat).getAsDouble();
			areas.setLat(st);
		}
		address.setArea(areas);
		// If the order column is missing or null, isDefault is left at the bean's own default. Any
		// non-zero order, for example 3, sets it to false.
		if (order != -1) {
			if (!contentJsonArray.get(order).isJsonNull()) {
				int oder = contentJsonArray.get(order).getAsInt();
				address.setOrder(oder);
				// order 0 marks the default address
				if (oder == 0) {
					address.setDefault(true);
				} else {
					address.setDefault(false);
				}
			}
		}
		return address;
	}

	@Override
	public List<Product> getFavoriteGoodsList(String sessionId, int start)
			throws Exception {
		// The start value is nested in a content object inside params, and sessionId sits directly
		// in params.
		StringBuilder sbParam = new StringBuilder("{");
		sbParam.append("operCode").append(":1020,");
		sbParam.append("sessionId").append(":").append(sessionId).append(",");
		sbParam.append("content").append(":{");
		sbParam.append("start").append(":").append(start);
		sbParam.append("}}");

		wsdlType = 1;
		JsonObject jsonObject = super.executeMethod(null, sbParam.toString(), 1);

		List<Product> products = new ArrayList<Product>();
		if (jsonObject.has("D")) {
			JsonObject fJsonObject = jsonObject.get("F").getAsJsonObject();
			// All eight column positions are required here; a missing key makes get return null
			// and getAsInt throw.
			int id = fJsonObject.get("id").getAsInt();
			int gid = fJsonObject.get("gId").getAsInt();
			int pid = fJsonObject.get("pId").getAsInt();
			int proName = fJsonObject.get("proName").getAsInt();
			int shopId = fJsonObject.get("shopId").getAsInt();
			int father = fJsonObject.get("father").getAsInt();
			int ShopName = fJsonObject.get("shopName").getAsInt();
			int date = fJsonObject.get("ctime").getAsInt();

			JsonArray contentJsonArray = jsonObject.get("D").getAsJsonArray();
			for (int i = 0; i < contentJsonArray.size(); i++) {
				Product product = new Product();
				JsonArray dataJsponArray = contentJsonArray.get(i).getAsJsonArray();
				// Each cell is checked for JSON null first, so null columns leave the matching
				// Product or Shop field unset instead of throwing.
				if (!dataJsponArray.get(id).isJsonNull()) {
					// The "id" column becomes the product's storeId, the same key name that
					// delFavoriteGoods sends.
					String st = dataJsponArray.get(id).getAsString();
					product.setStoreId(st);
				}

				if (!dataJsponArray.get(gid).isJsonNull()) {
					int st = dataJsponArray.get(gid).getAsInt();
					product.setgId(st);
				}

				if (!dataJsponArray.get(pid).isJsonNull()) {
					String st = dataJsponArray.get(pid).getAsString();
					product.setProductId(st);
				}

				if (!dataJsponArray.get(proName).isJsonNull()) {
					String st = dataJsponArray.get(proName).getAsString();
					product.setProductName(st);
				}

				if (!dataJsponArray.get(date).isJsonNull()) {
					String st = dataJsponArray.get(date).getAsString();
					product.setDate(st);
				}

				// A Shop is always attached to each product and built from the shopId, father and
				// shopName columns.
				Shop shop = new Shop();
				if (!dataJsponArray.get(shopId).isJsonNull()) {
					String st = dataJsponArray.get(shopId).getAsString();
					shop.setShopId(st);
				}
				if (!dataJsponArray.get(father).isJsonNull()) {
					String st = dataJsponArray.get(father).getAsString();
					shop.setFather(st);
				}
				if (!dataJsponArray.get(ShopName).isJsonNull()) {
					String st = dataJsponArray.get(ShopName).getAsString();
					shop.setShopName(st);
				}

				product.setShop(shop);
				products.add(product);
			}
		}
		return products;
	}

	@Override
	protected String wsdlAddress() {
		String wsdlAddress = null;
		if (wsdlType == 0) {
			wsdlAddress = "http://203.0.113.10/ServiceDemo/service/androidUserADI?wsdl";
		} else if (wsdlType == 1) {
			wsdlAddress = "http://203.0.113.10/ServiceDemo/service/androidUserQuery?wsdl";
		} else if (wsdlType == 2) {
			wsdlAddress = "http://203.0.113.10/ServiceDemo/service/androidProdADU?wsdl";
		} else if (wsdlType == 3) {
			wsdlAddress = "http://203.0.113.10/ServiceDemo/service/androidProdQuery?wsdl";
		}
		return wsdlAddress;
	}

	@Override
	public boolean sessionIsOutOfData(String sessionId) throws Exception {

		StringBuilder json = new StringBuilder();
		json.append("{");
		// The sessionId is nested in a content object inside params here, and the result is read
		// only from the reply's boolean "flag".
		json.append("operCode").append(":1025,").append("content:{");
		json.append("sessionId").append(":").append(sessionId);
		json.append("}}");
		wsdlType = 1;
		JsonObject resultJsonObject = super.executeMethod(null, json.toString(),
				0);
		return resultJsonObject.get("flag").getAsBoolean();
	}

	@Override
	public User getUserInfo(String sessionId) throws Exception {
		StringBuilder json = new StringBuilder();
		json.append("{");
		json.append("operCode").append(":1026,");
		json.append("sessionId").append(":").append(sessionId);
		json.append("}");
		wsdlType = 1;
		JsonObject jsonObejct = super.executeMethod(null, json.toString(), 1);

		User user = new User();
		// "nc" and "tel" must be present because isJsonNull is called on the get result, while
		// "url" is optional and "count" is required.
		if (!jsonObejct.get("nc").isJsonNull()) {
			String st = jsonObejct.get("nc").getAsString();
			user.setNickName(st);
		}

		if (!jsonObejct.get("tel").isJsonNull()) {
			String st = jsonObejct.get("tel").getAsString();
			user.setMobile(st);
		}

		if (jsonObejct.has("url")) {
			String st = jsonObejct.get("url").getAsString();
			user.setImgUrl(st);
		}

		int count = jsonObejct.get("count").getAsInt();
		user.setFavGoodCount(count);
		return user;
	}

	@Override
	public int checkGoodIsCollection(int gid, String sessionId) throws Exception {

		StringBuilder param = new StringBuilder();
		param.append("{");
		param.append("operCode").append(":1027,");
		param.append("sessionId").append(":").append(sessionId).append(",");
		param.append("content").append(":{");
		param.append("gId").append(":").append(gid);
		param.append("}");
		param.append("}");
		wsdlType = 1;
		JsonObject resultJsonObject = super.executeMethod(null, param.toString(), 1);
		// Returns 0 when the reply has no "id", otherwise the server's id; for example, {"id":57}
		// gives 57.
		int id = 0;
		if (resultJsonObject.has("id")) {
			id = resultJsonObject.get("id").getAsInt();
		}
		return id;
	}

	@Override
	public boolean forgetPwd(String mobile, String mcapt, String pwd,
			String certCode) throws Exception {
		StringBuilder param = new StringBuilder();
		param.append("{");
		// Both the credentials and the new password go nested under content in params, and
		// executeMethod gets null content with flag 0.
		param.append("operCode").append(":").append(1009).append(",");
		param.append("certCode").append(":").append(certCode).append(",");
		param.append("content").append(":{");
		param.append("mobile").append(":").append(mobile).append(",");
		param.append("mcapt").append(":").append(mcapt).append(",");
		param.append("password").append(":").append(pwd);
		param.append("}");
		param.append("}");
		wsdlType = 0;
		super.executeMethod(null, param.toString(), 0);
		return true;
	}

	/**
	 * Builds one operCode 1003 request from the map; only the keys nc, qq, sex and area are read,
	 * and any other key is ignored.
	 */
	private JsonObject updateUserInfo(Map<String, Object> cond, String sessionId, String certCode)
			throws Exception {
		StringBuilder params = new StringBuilder();
		params.append("{");
		params.append("operCode").append(":").append(1003).append(",");
		params.append("certCode").append(":\"").append(certCode).append("\"");
		params.append("}");

		StringBuilder content = new StringBuilder();
		if (cond.containsKey("nc")) {
			content.append("nc").append(":").append(toJsonString((String) cond.get("nc"))).append(",");
		}
		if (cond.containsKey("qq")) {
			// The map key "qq" is sent under the upper-case key "QQ".
			content.append("QQ").append(":").append(toJsonString((String) cond.get("qq"))).append(",");
		}
		if (cond.containsKey("sex")) {
			// Sex and area are turned into strings and quoted, so a sex value of 1 is sent as
			// sex:"1".
			content.append("sex").append(":\"").append(cond.get("sex")).append("\",");
		}
		if (cond.containsKey("area")) {
			content.append("area").append(":\"").append(cond.get("area")).append("\",");
		}
		// Each optional pair above ends with a comma, and sessionId always comes last without one,
		// which closes the list.
		content.append("sessionId").append(":\"").append(sessionId).append("\"");
		
		JsonObject jsonObject = null;
		if (content.length() == 0) {
		} else {
			wsdlType = 0;
			jsonObject = super.executeMethod(content.toString(), params.toString(), 1);
		}
		return jsonObject;
	}

	@Override
	public boolean modifyNickName(String nickName, String sessionId,
			String certCode) throws Exception {
		Map<String, Object> cond = new HashMap<String, Object>();
		cond.put("nc", nickName);

		JsonObject jsonObject = updateUserInfo(cond, sessionId, certCode);
		// The success flag is whether a reply object came back; errors from executeMethod reach
		// the caller as exceptions.
		return jsonObject != null;
	}

	@Override
	public boolean modifyArea(int areaId, String sessionId, String certCode)
			throws Exception {
		boolean result = false;
		// The request is sent only when StringUtils.isNumber accepts areaId; otherwise the method
		// returns false without a call.
		if (StringUtils.isNumber(areaId)) {
			Map<String, Object> cond = new HashMap<String, Object>();
			cond.put("area", areaId);
			JsonObject jsonObject = updateUserInfo(cond, sessionId, certCode);
			if (jsonObject != null) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public boolean modifySex(String sex, String sessionId, String certCode)
			throws Exception {
		boolean result = false;
		// Only the two accepted strings go through, the first as 1 and the second as 2; anything
		// else, including null, returns false with no request.
		if ("男".equals(sex) || "女".equals(sex)) {
			int sexValue = "男".equals(sex) ? 1:2;
			Map<String, Object> cond = new HashMap<String, Object>();
			cond.put("sex", sexValue);
			JsonObject jsonObject = updateUserInfo(cond, sessionId, certCode);
			if (jsonObject != null) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public User getUserDetailInfo(String sessionId) throws Exception {
		StringBuilder json = new StringBuilder();
		json.append("{");
		json.append("operCode").append(":1039,");
		json.append("sessionId").append(":").append(sessionId);
		json.append("}");
		
		StringBuilder content = new StringBuilder();
		// This query sends a content pair, statu:1, alongside its params, unlike the other type-1
		// queries.
		content.append("statu").append(":").append(1);
		wsdlType = 1;
		JsonObject jsonObject = super.executeMethod(content.toString(), json.toString(), 1);
		User user = new User();
		// Both has and isJsonNull are checked, so a missing nc or tel key is tolerated here,
		// unlike in getUserInfo.
		if (jsonObject.has("nc") && !jsonObject.get("nc").isJsonNull()) {
			String nikname = jsonObject.get("nc").getAsString();
			user.setNickName(nikname);
		}
		if (jsonObject.has("tel") && !jsonObject.get("tel").isJsonNull()) {
			String mobile = jsonObject.get("tel").getAsString();
			user.setMobile(mobile);
		}
		// Sex codes 1 and 2 map back to the same strings modifySex accepts; any other code leaves
		// the user's sex unset.
		if (jsonObject.has("sex")) {
			int sex = jsonObject.get("sex").getAsInt();
			if (sex == 1) {
				user.setSex("男");
			} else if (sex == 2) {
				user.setSex("女");
			}
		}
		return user;
	}

	@Override
	public boolean sendCapt(String mobile) throws Exception {
		StringBuilder param = new StringBuilder();
		param.append("{");
		param.append("operCode").append(":").append(1002).append(",");
		// The verification-code operations send a fixed six-character certCode rather than a
		// parameter.
		param.append("certCode").append(":").append("111111");
		param.append("}");
		
		StringBuilder content = new StringBuilder();
		content.append("mobile").append(":").append(mobile);
		wsdlType = 0;
		JsonObject resultJsonObject = super.executeMethod(content.toString(), param.toString(), 0);
		// The reply must contain "flag"; a missing key makes getAsBoolean fail with a
		// NullPointerException.
		return resultJsonObject.get("flag").getAsBoolean();
	}

	@Override
	public boolean checkMcapt(String mobile, String mcapt) throws Exception {
		StringBuilder param = new StringBuilder();
		param.append("{");
		param.append("operCode").append(":").append(1013).append(",");
		param.append("certCode").append(":").append("111111");
		param.append("}");
		
		StringBuilder content = new StringBuilder();
		// The mobile and code go in content, unquoted, and only the reply's "flag" is returned.
		content.append("mobile").append(":").append(mobile).append(",");
		content.append("mcapt").append(":").append(mcapt);
		wsdlType = 0;
		JsonObject resultJsonObject = super.executeMethod(content.toString(), param.toString(), 0);
		return resultJsonObject.get("flag").getAsBoolean();
	}
	
	@Override
	public JsonObject getVersion() throws Exception {
		StringBuilder params = new StringBuilder();
		params.append("{");
		params.append("operCode").append(":").append(1016);
		params.append("}");
		// Uses endpoint type 3 and returns the raw reply without reading any fields.
		wsdlType = 3;
		return super.executeMethod(null, params.toString(), 0);
	}

	@Override
	public void projectApp(String certCode, String content) throws Exception {
		StringBuilder params = new StringBuilder();
		params.append("{");
		params.append("operCode").append(":").append(1035).append(",");
		params.append("certCode").append(":").append("111111");
		params.append("}");
		wsdlType = 0;
		// The content string is passed through to executeMethod exactly as the caller gave it.
		super.executeMethod(content, params.toString(), 0);
	}

	@Override
	public boolean mpdifyPad(String sessionId, String mcapt, String password,
			String mobile) throws Exception {
		StringBuilder params = new StringBuilder();
		params.append("{");
		// Params is left open here; the branch below adds operCode and the closing brace, so the
		// string is complete only after the if/else.
		params.append("certCode").append(":").append("111111,");
		// Becomes executeMethod's third argument: 0 for the mobile-based reset and 1 when a
		// sessionId is present.
		int falg = 0;
		StringBuilder content = new StringBuilder();
		content.append("mcapt").append(":").append(mcapt).append(",");
		content.append("password").append(":").append(password);
		Logger.getLogger().i("sessionid=" + (sessionId == null ? "null" : "***"));
		// without a session the password is reset by mobile, otherwise changed for the logged-in user
		if (sessionId==null) {
			params.append("operCode").append(":").append(1009);
			params.append("}");
			// The leading comma is needed because the password pair before it has no trailing
			// comma.
			content.append(",mobile").append(":").append(mobile);
		} else {
			params.append("operCode").append(":").append(1003);
			params.append("}");
			content.append(",sessionId").append(":").append(sessionId);
			falg = 1;
		}
		wsdlType = 0;
		// The result is true whenever the call returns; failures come back as exceptions.
		super.executeMethod(content.toString(), params.toString(), falg);
		return true;
	}

}
