/* Stand-in for the app's back end (the "ServiceDemo" web service): the in-memory state and the work
 * behind every operCode the app sends, loaded from the seed file /stub/server/seed.json.
 * StandInServer carries the HTTP and SOAP side; this class takes the arg0 JSON of one call and
 * returns the JSON reply. Refusals use the status codes the app's BaseService maps. */
package stub.server;

import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

class Backend {

	static final String OK = "1007", WRONG_CODE = "1000", OPER_UNKNOWN = "1001", BAD_LOGIN = "1009",
			SESSION = "1010", MOBILE_TAKEN = "1100", NO_USER = "1069", NO_STOCK = "1070", BAD_PARAM = "1004",
			BAD_STATE = "1075";
	static final String PAY_PART = "302201", PAY_ALL = "302202";

	/** A refusal: the reply is {"statu":code}. */
	static class Refuse extends RuntimeException {
		final String code;

		Refuse(String code) {
			super(code);
			this.code = code;
		}
	}

	static class User {
		int id, sex;
		String mobile, password, nc, qq, area, avatar;
		int defAddr;
	}

	static class Addr {
		int id, area;
		User user;
		String name, mobile, detail;
		double lng, lat;
	}

	static class Fav {
		int id, gId;
		User user;
		String desc, time;
	}

	/** A product as one shop sells it (gId), with its variants (attId). */
	static class Good {
		int gId;
		JsonObject shop, prod;
		List<Variant> vars = new ArrayList<Variant>();
	}

	static class Variant {
		int attId, stock;
		Good good;
		String content;
		double price;
	}

	static class Order {
		int id, state = 1, serve, addr;
		User user;
		JsonObject shop;
		String code, time, payMet = PAY_PART, tn, retMsg;
		long created;
		List<Variant> vars = new ArrayList<Variant>();
		List<Integer> nums = new ArrayList<Integer>();
	}

	final JsonObject seed;
	final Map<Integer, Integer> areaFather = new HashMap<Integer, Integer>(), typeFather = new HashMap<Integer, Integer>();
	final Map<Integer, JsonArray> areas = new HashMap<Integer, JsonArray>();
	final Map<Integer, String> typeNames = new HashMap<Integer, String>(), brands = new HashMap<Integer, String>();
	final Map<Integer, JsonArray> serves = new LinkedHashMap<Integer, JsonArray>();
	final Map<Integer, JsonObject> shops = new LinkedHashMap<Integer, JsonObject>(), prods = new LinkedHashMap<Integer, JsonObject>();
	final Map<Integer, Good> goods = new LinkedHashMap<Integer, Good>();
	final Map<Integer, Variant> variants = new HashMap<Integer, Variant>();
	final Map<String, User> usersByMobile = new LinkedHashMap<String, User>(), sessions = new HashMap<String, User>();
	final Map<String, String> codes = new HashMap<String, String>();
	final Map<Integer, Addr> addrs = new LinkedHashMap<Integer, Addr>();
	final Map<Integer, Fav> favs = new LinkedHashMap<Integer, Fav>();
	final Map<Integer, Order> orders = new LinkedHashMap<Integer, Order>();
	final List<JsonArray> comments = new ArrayList<JsonArray>();
	final List<JsonObject> shopApplications = new ArrayList<JsonObject>();
	final List<String> suggestions = new ArrayList<String>();
	final Map<Integer, byte[]> avatars = new HashMap<Integer, byte[]>();
	private final SecureRandom random = new SecureRandom();
	private int nextId = 1;

	Backend() {
		seed = JsonParser.parseReader(new InputStreamReader(Backend.class.getResourceAsStream("/stub/server/seed.json"),
				java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement e : seed.getAsJsonObject("carea").getAsJsonArray("D")) {
			JsonArray r = e.getAsJsonArray();
			areas.put(r.get(0).getAsInt(), r);
			areaFather.put(r.get(0).getAsInt(), r.get(1).getAsInt());
		}
		for (JsonElement e : seed.getAsJsonObject("goodsclass").getAsJsonArray("D")) {
			JsonArray r = e.getAsJsonArray();
			typeFather.put(r.get(0).getAsInt(), r.get(1).getAsInt());
			typeNames.put(r.get(0).getAsInt(), r.get(2).getAsString());
		}
		for (JsonElement e : seed.getAsJsonObject("server").getAsJsonArray("D"))
			serves.put(e.getAsJsonArray().get(0).getAsInt(), e.getAsJsonArray());
		for (JsonElement e : seed.getAsJsonArray("brands"))
			brands.put(e.getAsJsonArray().get(0).getAsInt(), e.getAsJsonArray().get(1).getAsString());
		for (JsonElement e : seed.getAsJsonArray("goods"))
			prods.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
		// gId = shop id * 10000 + product id; attId = gId * 10 + variant number (1..9)
		for (JsonElement e : seed.getAsJsonArray("shops")) {
			JsonObject shop = e.getAsJsonObject();
			shops.put(shop.get("id").getAsInt(), shop);
			for (JsonElement p : shop.getAsJsonArray("goods")) {
				Good g = new Good();
				g.shop = shop;
				g.prod = prods.get(p.getAsInt());
				g.gId = shop.get("id").getAsInt() * 10000 + p.getAsInt();
				JsonArray att = g.prod.getAsJsonArray("att");
				for (int i = 0; i < att.size(); i++) {
					Variant v = new Variant();
					v.good = g;
					v.attId = g.gId * 10 + i + 1;
					v.content = att.get(i).getAsJsonArray().get(0).getAsString();
					v.price = att.get(i).getAsJsonArray().get(1).getAsDouble();
					v.stock = att.get(i).getAsJsonArray().get(2).getAsInt();
					g.vars.add(v);
					variants.put(v.attId, v);
				}
				goods.put(g.gId, g);
			}
		}
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			User user = addUser(u.get("mobile").getAsString(), u.get("password").getAsString());
			user.nc = str(u, "nc");
		}
	}

	// ---------------------------------------------------------------- dispatch

	/** One SOAP call: endpoint name (androidUserADI, ...), method (dirInvoke/loginInvoke), arg0 text. */
	synchronized JsonObject call(String endpoint, String method, String arg0) {
		try {
			JsonObject p = JsonParser.parseString(arg0).getAsJsonObject();
			String op = str(p, "operCode");
			JsonObject c = p.has("content") && p.get("content").isJsonObject() ? p.getAsJsonObject("content")
					: p.has("context") && p.get("context").isJsonObject() ? p.getAsJsonObject("context") : new JsonObject();
			User user = null;
			if ("loginInvoke".equals(method)) {
				String sid = first(str(c, "sessionId"), str(p, "sessionId"));
				user = sid == null ? null : sessions.get(sid);
				if (user == null)
					throw new Refuse(SESSION);
			}
			String ep = endpoint.replace("android", "");
			JsonObject r = dispatch("1014".equals(op) ? "1014" : ep + op, method, p, c, user);
			if (!r.has("statu"))
				r.addProperty("statu", OK);
			return r;
		} catch (Refuse e) {
			return status(e.code);
		} catch (RuntimeException e) {
			System.out.println("[server] bad request on " + endpoint + ": " + e);
			return status(BAD_PARAM);
		}
	}

	private JsonObject dispatch(String key, String method, JsonObject p, JsonObject c, User u) {
		boolean login = "loginInvoke".equals(method);
		switch (key) {
		case "UserADI1000": return register(p.has("content") ? p.getAsJsonObject("content") : c);
		case "UserADI1001": return login(c);
		case "UserADI1002": return sendCode(c);
		case "UserADI1013": return checkCode(c);
		case "UserADI1035": return suggestion(c);
		case "UserADI1003": return c.has("password") ? changePassword(u, c) : updateProfile(u, c);
		case "UserADI1009": return login ? setDefault(u, num(c, "addressID")) : resetPassword(c);
		case "UserADI1005": return addAddress(u, c);
		case "UserADI1006": return updateAddress(u, c);
		case "UserADI1008": return deleteAddress(u, num(c, "addressID"));
		case "UserADI1011": return addFavourite(u, c);
		case "UserADI1017": return deleteFavourite(u, num(c, "storeId"));
		case "UserQuery1004": return addressList(u, false);
		case "UserQuery1022": return addressList(u, true);
		case "UserQuery1020": return favourites(u);
		case "UserQuery1027": return isFavourite(u, num(c, "gId"));
		case "UserQuery1026": return userInfo(u);
		case "UserQuery1039": return userDetail(u);
		case "UserQuery1023": return orderList(u, num(c, "statu"));
		case "UserQuery1015": return orderDetail(u, num(c, "id"));
		case "UserQuery1034": return requote(u, c);
		case "ProdADU1031": return createOrders(u, c);
		case "ProdADU1032": return choose(u, c);
		case "ProdADU1033": return paid(u, c);
		case "ProdADU1028": return returnOrder(u, c);
		case "1014": return receive(u, c);
		case "ProdQuery1016": return seed.getAsJsonObject("versions").deepCopy();
		case "ProdQuery1006": return goodsDetail(c);
		case "ProdQuery1038": return goodsList(c);
		case "ProdQuery1018": return brandList(c);
		case "ProdQuery1024": return serveList(num(c, "shopId"));
		case "ProdQuery1036": return classSearch(c);
		case "ProdQuery1008": return channels(c);
		case "ProdQuery1041": return shopInfo(num(c, "shopId"));
		case "ProdQuery1037": return shopSearch(c);
		case "ProdQuery1040": return shopComments(num(c, "busId"));
		case "ProdQuery1003": return shopTypes(num(c, "id"));
		case "ProdQuery1055": return defaultCurrency(str(c, "ywbs"));
		case "ProdQuery1045": return currencies(str(c, "ywbs"));
		default:
			System.out.println("[server] unknown operCode " + key);
			throw new Refuse(OPER_UNKNOWN);
		}
	}

	// ---------------------------------------------------------------- users

	private User addUser(String mobile, String password) {
		User u = new User();
		u.id = nextId++;
		u.mobile = mobile;
		u.password = password;
		usersByMobile.put(mobile, u);
		return u;
	}

	/** Checks a 6-digit code: it must be the one last sent to the mobile (consumed on success). */
	private void useCode(String mobile, String code) {
		String sent = codes.get(mobile);
		if (sent == null || !sent.equals(code))
			throw new Refuse(WRONG_CODE);
		codes.remove(mobile);
	}

	private JsonObject register(JsonObject c) {
		String mobile = need(c, "mobile"), password = need(c, "password");
		if (usersByMobile.containsKey(mobile))
			throw new Refuse(MOBILE_TAKEN);
		useCode(mobile, str(c, "mcapt"));
		addUser(mobile, password);
		return ok();
	}

	private JsonObject login(JsonObject c) {
		User u = usersByMobile.get(str(c, "username"));
		if (u == null || !u.password.equals(str(c, "password")))
			throw new Refuse(BAD_LOGIN);
		String sid;
		do
			sid = "S" + token(23);
		while (sessions.containsKey(sid));
		sessions.put(sid, u);
		JsonObject r = ok();
		r.addProperty("sessionId", sid);
		return r;
	}

	private JsonObject sendCode(JsonObject c) {
		String mobile = need(c, "mobile");
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(mobile, code);
		System.out.println("[短信] 发往 " + mobile + " 的验证码: " + code);
		JsonObject r = ok();
		r.addProperty("flag", true);
		return r;
	}

	private JsonObject checkCode(JsonObject c) {
		String sent = codes.get(str(c, "mobile"));
		if (sent == null || !sent.equals(str(c, "mcapt")))
			throw new Refuse(WRONG_CODE);
		JsonObject r = ok();
		r.addProperty("flag", true);
		return r;
	}

	/** A suggestion from the feedback screen (1035), kept with the sender's mobile when the session is known. */
	private JsonObject suggestion(JsonObject c) {
		User u = sessions.get(String.valueOf(str(c, "sessionId")));
		suggestions.add((u == null ? "" : u.mobile + ": ") + need(c, "content"));
		System.out.println("[server] suggestion: " + suggestions.get(suggestions.size() - 1));
		return ok();
	}

	private JsonObject changePassword(User u, JsonObject c) {
		useCode(u.mobile, str(c, "mcapt"));
		u.password = need(c, "password");
		return ok();
	}

	private JsonObject resetPassword(JsonObject c) {
		User u = usersByMobile.get(str(c, "mobile"));
		if (u == null)
			throw new Refuse(NO_USER);
		useCode(u.mobile, str(c, "mcapt"));
		u.password = need(c, "password");
		return ok();
	}

	private JsonObject updateProfile(User u, JsonObject c) {
		if (c.has("nc"))
			u.nc = str(c, "nc");
		if (c.has("QQ"))
			u.qq = str(c, "QQ");
		if (c.has("sex"))
			u.sex = num(c, "sex") == 1 ? 1 : 2;
		if (c.has("area"))
			u.area = str(c, "area");
		return ok();
	}

	private JsonObject userInfo(User u) {
		JsonObject r = ok();
		r.add("nc", u.nc == null ? JsonNull.INSTANCE : new JsonPrimitive(u.nc));
		r.addProperty("tel", u.mobile);
		if (u.avatar != null)
			r.addProperty("url", u.avatar);
		int count = 0;
		for (Fav f : favs.values())
			if (f.user == u)
				count++;
		r.addProperty("count", count);
		return r;
	}

	private JsonObject userDetail(User u) {
		JsonObject r = ok();
		r.add("nc", u.nc == null ? JsonNull.INSTANCE : new JsonPrimitive(u.nc));
		r.addProperty("tel", u.mobile);
		if (u.sex != 0)
			r.addProperty("sex", u.sex);
		return r;
	}

	// ---------------------------------------------------------------- addresses

	private Addr addr(User u, int id) {
		Addr a = addrs.get(id);
		if (a == null || a.user != u)
			throw new Refuse(BAD_PARAM);
		return a;
	}

	private void setAddrArea(Addr a, JsonObject c) {
		a.area = num(c, "area");
		JsonArray area = areas.get(a.area);
		if (area == null)
			throw new Refuse(BAD_PARAM);
		a.lat = c.has("lat") ? dbl(c, "lat") : area.get(4).getAsDouble();
		a.lng = c.has("lng") ? dbl(c, "lng") : area.get(5).getAsDouble();
	}

	private JsonObject addAddress(User u, JsonObject c) {
		Addr a = new Addr();
		a.user = u;
		a.name = need(c, "resName");
		a.mobile = need(c, "mobile");
		a.detail = need(c, "detail");
		setAddrArea(a, c);
		a.id = nextId++;
		addrs.put(a.id, a);
		if (u.defAddr == 0)
			u.defAddr = a.id;
		return ok();
	}

	private JsonObject updateAddress(User u, JsonObject c) {
		Addr a = addr(u, num(c, "addressID"));
		a.name = need(c, "resName");
		a.mobile = need(c, "mobile");
		a.detail = need(c, "detail");
		if (c.has("area"))
			setAddrArea(a, c);
		// checked:101 makes it the default; without it the default stays as it is
		if (num(c, "checked") == 101)
			u.defAddr = a.id;
		return ok();
	}

	private JsonObject deleteAddress(User u, int id) {
		addrs.remove(addr(u, id).id);
		if (u.defAddr == id) {
			u.defAddr = 0;
			for (Addr a : addrs.values())
				if (a.user == u) {
					u.defAddr = a.id;
					break;
				}
		}
		return ok();
	}

	private JsonObject setDefault(User u, int id) {
		u.defAddr = addr(u, id).id;
		return ok();
	}

	private JsonArray addrRow(Addr a) {
		return row(a.id, a.name, a.mobile, a.detail, a.area, a.lng, a.lat, a.id == a.user.defAddr ? 0 : 1);
	}

	private JsonObject addressList(User u, boolean defaultOnly) {
		JsonObject r = fields("id", "name", "mobile", "add", "eara", "lng", "lat", "order");
		if (defaultOnly) {
			if (u.defAddr != 0)
				r.add("D", addrRow(addrs.get(u.defAddr)));
			return r;
		}
		JsonArray d = new JsonArray();
		for (Addr a : addrs.values())
			if (a.user == u)
				d.add(addrRow(a));
		r.add("D", d);
		return r;
	}

	// ---------------------------------------------------------------- favourites

	private JsonObject addFavourite(User u, JsonObject c) {
		int gId = num(c, "gId");
		if (!goods.containsKey(gId))
			throw new Refuse(BAD_PARAM);
		for (Fav f : favs.values())
			if (f.user == u && f.gId == gId)
				return ok();
		Fav f = new Fav();
		f.id = nextId++;
		f.user = u;
		f.gId = gId;
		f.desc = str(c, "desc");
		f.time = now("yyyy-MM-dd HH:mm:ss");
		favs.put(f.id, f);
		return ok();
	}

	private JsonObject deleteFavourite(User u, int id) {
		Fav f = favs.get(id);
		if (f == null || f.user != u)
			throw new Refuse(BAD_PARAM);
		favs.remove(id);
		return ok();
	}

	private JsonObject favourites(User u) {
		JsonObject r = fields("id", "gId", "pId", "proName", "shopId", "father", "shopName", "ctime");
		JsonArray d = new JsonArray();
		for (Fav f : favs.values())
			if (f.user == u) {
				Good g = goods.get(f.gId);
				d.add(row(String.valueOf(f.id), g.gId, String.valueOf(g.prod.get("id").getAsInt()), str(g.prod, "name"),
						String.valueOf(g.shop.get("id").getAsInt()), String.valueOf(g.shop.get("father").getAsInt()),
						str(g.shop, "name"), f.time));
			}
		r.add("D", d);
		return r;
	}

	private JsonObject isFavourite(User u, int gId) {
		JsonObject r = ok();
		int id = 0;
		for (Fav f : favs.values())
			if (f.user == u && f.gId == gId)
				id = f.id;
		r.addProperty("id", id);
		return r;
	}

	// ---------------------------------------------------------------- orders

	private Order order(User u, String code) {
		for (Order o : orders.values())
			if (o.user == u && o.code.equals(code))
				return o;
		throw new Refuse(BAD_PARAM);
	}

	private Order order(User u, int id) {
		Order o = orders.get(id);
		if (o == null || o.user != u)
			throw new Refuse(BAD_PARAM);
		return o;
	}

	private double sum(Order o) {
		double s = 0;
		for (int i = 0; i < o.vars.size(); i++)
			s += o.vars.get(i).price * o.nums.get(i);
		return round(s);
	}

	private double servePrice(int serve) {
		return serves.get(serve).get(2).getAsDouble();
	}

	/** The client's arithmetic (bean/Order): the part paid now for "预付" on goods worth x. */
	private static double preP(double x) {
		return x < 10 ? x : x * 0.2 < 10 ? 10 : round(x * 0.2);
	}

	/** Amount paid online: the whole order for 302202 (全付), else preP + delivery. */
	private double payNow(Order o) {
		double x = sum(o), send = servePrice(o.serve);
		return round(PAY_ALL.equals(o.payMet) ? x + send : preP(x) + send);
	}

	/** Amount paid on delivery: 0 for 302202, else the goods minus preP (delivery is paid now). */
	private double payLater(Order o) {
		double x = sum(o);
		return round(PAY_ALL.equals(o.payMet) ? 0 : x - preP(x));
	}

	/** The pay info of 1031/1034, keyed by shop id. */
	private void quote(JsonObject content, Order o) {
		JsonObject q = new JsonObject();
		q.addProperty("ordId", o.id);
		q.addProperty("ordTime", o.time);
		q.addProperty("ordNo", o.code);
		q.addProperty("sumP", sum(o));
		q.addProperty("preP", payNow(o));
		q.addProperty("finP", payLater(o));
		q.addProperty("promP", 0);
		q.addProperty("tranP", String.valueOf(o.serve));
		JsonArray met = new JsonArray();
		for (JsonElement s : o.shop.getAsJsonArray("serves")) {
			JsonObject m = new JsonObject();
			m.addProperty("id", String.valueOf(s.getAsInt()));
			m.addProperty("name", serves.get(s.getAsInt()).get(1).getAsString());
			m.addProperty("price", servePrice(s.getAsInt()));
			met.add(m);
		}
		q.add("tranMet", met);
		content.add(String.valueOf(o.shop.get("id").getAsInt()), q);
	}

	private JsonObject createOrders(User u, JsonObject c) {
		List<Order> made = new ArrayList<Order>();
		for (JsonElement e : c.getAsJsonArray("orderArr")) {
			JsonObject oa = e.getAsJsonObject();
			Order o = new Order();
			o.user = u;
			o.shop = shops.get(num(oa, "bid"));
			if (o.shop == null || oa.getAsJsonArray("prodArr").size() == 0)
				throw new Refuse(BAD_PARAM);
			for (JsonElement pe : oa.getAsJsonArray("prodArr")) {
				Variant v = variants.get(num(pe.getAsJsonObject(), "attid"));
				int n = num(pe.getAsJsonObject(), "num");
				if (v == null || v.good.shop != o.shop || n <= 0)
					throw new Refuse(BAD_PARAM);
				if (n > v.stock)
					throw new Refuse(NO_STOCK);
				o.vars.add(v);
				o.nums.add(n);
			}
			made.add(o);
		}
		JsonObject content = new JsonObject();
		for (Order o : made) {
			for (int i = 0; i < o.vars.size(); i++)
				o.vars.get(i).stock -= o.nums.get(i);
			o.id = nextId++;
			o.created = System.currentTimeMillis();
			o.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(o.created));
			o.code = "DD" + new SimpleDateFormat("yyyyMMdd").format(new Date(o.created)) + o.id;
			o.serve = o.shop.getAsJsonArray("serves").get(0).getAsInt();
			orders.put(o.id, o);
			quote(content, o);
			System.out.println("[server] order " + o.code + " created for " + u.mobile);
		}
		JsonObject r = ok();
		r.add("content", content);
		return r;
	}

	private JsonObject requote(User u, JsonObject c) {
		Order o = order(u, str(c, "ordNo"));
		if (o.state != 1)
			throw new Refuse(BAD_STATE);
		JsonObject r = ok(), content = new JsonObject();
		quote(content, o);
		r.add("content", content);
		return r;
	}

	private JsonObject choose(User u, JsonObject c) {
		Addr a = addr(u, num(c, "resId"));
		List<Order> chosen = new ArrayList<Order>();
		double total = 0;
		for (JsonElement e : c.getAsJsonArray("orderArr")) {
			JsonObject oc = e.getAsJsonObject();
			Order o = order(u, str(oc, "ordNo"));
			int serve = num(oc, "tranId");
			String pay = str(oc, "payMet");
			if (o.state != 1)
				throw new Refuse(BAD_STATE);
			if (!o.shop.getAsJsonArray("serves").contains(new JsonPrimitive(serve))
					|| !(PAY_PART.equals(pay) || PAY_ALL.equals(pay)))
				throw new Refuse(BAD_PARAM);
			o.serve = serve;
			o.payMet = pay;
			o.addr = a.id;
			chosen.add(o);
			total += payNow(o);
		}
		String tn = "TN" + token(18);
		for (Order o : chosen)
			o.tn = tn;
		System.out.println("[server] payment ticket " + tn + " for " + round(total));
		JsonObject r = ok(), content = new JsonObject();
		content.addProperty("tn", tn);
		r.add("content", content);
		return r;
	}

	private JsonObject paid(User u, JsonObject c) {
		List<Order> list = new ArrayList<Order>();
		for (JsonElement e : c.getAsJsonArray("oidArr")) {
			Order o = order(u, e.getAsInt());
			if (o.state != 1)
				throw new Refuse(BAD_STATE);
			list.add(o);
		}
		for (Order o : list) {
			o.state = 2;
			System.out.println("[server] order " + o.code + " paid, waiting to be shipped (ship " + o.code + ")");
		}
		return ok();
	}

	/** Merchant step: a paid order (2) is shipped (3). */
	synchronized boolean ship(String code) {
		for (Order o : orders.values())
			if (o.code.equals(code) && o.state == 2) {
				o.state = 3;
				return true;
			}
		return false;
	}

	/** Merchant step: a new shop (no goods, no serves) in an area at a point. */
	synchronized int openShop(int father, int area, String name, String addr, double lat, double lng) {
		int id = 1;
		for (int k : shops.keySet())
			id = Math.max(id, k + 1);
		JsonObject s = new JsonObject();
		s.addProperty("id", id);
		s.addProperty("father", father);
		s.addProperty("name", name);
		s.addProperty("area", area);
		s.addProperty("addr", addr);
		s.addProperty("lat", lat);
		s.addProperty("lng", lng);
		s.add("serves", new JsonArray());
		s.add("goods", new JsonArray());
		shops.put(id, s);
		return id;
	}

	private JsonObject returnOrder(User u, JsonObject c) {
		Order o = order(u, num(c, "orderId"));
		if (o.state != 2 && o.state != 3)
			throw new Refuse(BAD_STATE);
		o.retMsg = need(c, "retMsg");
		o.state = 4;
		System.out.println("[server] order " + o.code + " returned: " + o.retMsg);
		return ok();
	}

	private JsonObject receive(User u, JsonObject c) {
		Order o = order(u, str(c, "oCode"));
		if (o.state != 3)
			throw new Refuse(BAD_STATE);
		o.state = 4;
		String nick = u.nc != null ? u.nc : u.mobile.replaceAll("^(\\d{3})\\d+(\\d{4})$", "$1****$2");
		comments.add(row(nextId++, u.id, nick, o.code, now("yyyy-MM-dd HH:mm"), str(c, "cont"), o.shop.get("id").getAsInt()));
		return ok();
	}

	private JsonObject orderList(User u, int state) {
		JsonObject r = fields("id", "oCode", "oDate", "oStatu", "ys", "shf", "yhe", "dfe", "shopId", "father", "shopName", "proInfo");
		JsonArray d = new JsonArray();
		for (Order o : orders.values())
			if (o.user == u && o.state == state) {
				JsonArray pro = new JsonArray();
				for (int i = 0; i < o.vars.size(); i++) {
					Variant v = o.vars.get(i);
					JsonObject p = new JsonObject();
					p.addProperty("pid", v.good.prod.get("id").getAsInt());
					p.addProperty("num", o.nums.get(i));
					p.addProperty("price", v.price);
					p.addProperty("goodname", str(v.good.prod, "name") + "*" + v.content);
					pro.add(p);
				}
				d.add(row(o.id, o.code, o.time, o.retMsg != null ? 5 : o.state, payNow(o), servePrice(o.serve), 0,
						payLater(o), String.valueOf(o.shop.get("id").getAsInt()),
						String.valueOf(o.shop.get("father").getAsInt()), str(o.shop, "name"), pro));
			}
		r.add("D", d);
		return r;
	}

	private JsonObject orderDetail(User u, int id) {
		Order o = order(u, id);
		JsonObject r = fields("id", "gid", "name", "price", "count", "attrId", "attrValue");
		Addr a = addrs.get(o.addr != 0 ? o.addr : u.defAddr);
		JsonObject add = new JsonObject();
		add.addProperty("name", a == null ? "" : a.name);
		add.addProperty("mobile", a == null ? "" : a.mobile);
		add.addProperty("address", a == null ? "" : areas.get(a.area).get(2).getAsString() + a.detail);
		r.add("add", add);
		r.addProperty("sumPrice", round(sum(o) + servePrice(o.serve)));
		r.addProperty("oCode", o.code);
		r.addProperty("oDate", String.valueOf(o.created));
		JsonObject bus = new JsonObject();
		bus.addProperty("bName", str(o.shop, "name"));
		bus.addProperty("bId", String.valueOf(o.shop.get("id").getAsInt()));
		bus.addProperty("bAdd", str(o.shop, "addr"));
		bus.addProperty("fid", o.shop.get("father").getAsInt());
		r.add("bus", bus);
		JsonArray d = new JsonArray();
		for (int i = 0; i < o.vars.size(); i++) {
			Variant v = o.vars.get(i);
			d.add(row(String.valueOf(v.good.prod.get("id").getAsInt()), v.good.gId, str(v.good.prod, "name"), v.price,
					o.nums.get(i), String.valueOf(v.attId), v.content));
		}
		r.add("D", d);
		return r;
	}

	// ---------------------------------------------------------------- catalogue

	private static boolean under(Map<Integer, Integer> fathers, int id, int ancestor) {
		for (int i = 0; i < 6 && id != 0; i++, id = fathers.containsKey(id) ? fathers.get(id) : 0)
			if (id == ancestor)
				return true;
		return false;
	}

	/** The area a request names (shopLocal or area); -1 when none, so every shop matches. */
	private static int area(JsonObject c) {
		return c.has("shopLocal") ? num(c, "shopLocal") : c.has("area") ? num(c, "area") : -1;
	}

	/** A shop is in area X when X is its level-3 area, that area's district or city (any level given). */
	private boolean inArea(JsonObject shop, int area) {
		return area == -1 || under(areaFather, shop.get("area").getAsInt(), area);
	}

	private boolean offers(JsonObject shop, JsonObject c) {
		if (c.has("serCode"))
			for (JsonElement s : c.getAsJsonArray("serCode"))
				if (!shop.getAsJsonArray("serves").contains(new JsonPrimitive(s.getAsInt())))
					return false;
		return true;
	}

	private static double minPrice(Good g) {
		double p = Double.MAX_VALUE;
		for (Variant v : g.vars)
			p = Math.min(p, v.price);
		return p;
	}

	private JsonObject goodsDetail(JsonObject c) {
		Good g = goods.get(num(c, "gId"));
		if (g == null)
			g = goods.get(num(c, "shopId") * 10000 + num(c, "prodId"));
		if (g == null)
			throw new Refuse(BAD_PARAM);
		JsonObject r = fields("id", "price", "content", "count");
		r.addProperty("bid", g.shop.get("id").getAsInt());
		r.addProperty("pid", g.prod.get("id").getAsInt());
		r.addProperty("shopStatu", "301405");
		for (String k : new String[] { "name", "bCode", "intro", "parameter", "unit" })
			r.addProperty(k, str(g.prod, k));
		r.addProperty("price", minPrice(g));
		JsonArray d = new JsonArray();
		for (Variant v : g.vars)
			d.add(row(v.attId, v.price, v.content, v.stock));
		r.add("D", d);
		return r;
	}

	/** The shop goods a 1038/1018/1036 request selects. */
	private List<Good> select(JsonObject c, boolean useArea) {
		List<Good> list = new ArrayList<Good>();
		int classId = c.has("classId") ? num(c, "classId") : -1, shopId = c.has("shopId") ? num(c, "shopId") : -1;
		int brandId = c.has("brandId") ? num(c, "brandId") : -1, area = useArea ? area(c) : -1;
		String name = str(c, "name");
		for (Good g : goods.values()) {
			if (classId != -1 && !under(typeFather, g.prod.get("cls").getAsInt(), classId)
					|| shopId != -1 && g.shop.get("id").getAsInt() != shopId
					|| brandId != -1 && g.prod.get("brand").getAsInt() != brandId
					|| name != null && !str(g.prod, "name").contains(name)
					|| !inArea(g.shop, area) || !offers(g.shop, c))
				continue;
			list.add(g);
		}
		return list;
	}

	private JsonObject goodsList(JsonObject c) {
		boolean byShop = c.has("shopId");
		JsonObject r = byShop ? fields("id", "name", "price", "gId") : fields("id", "name", "price");
		// without a shop, one row per product with its lowest price in the area
		Map<Integer, JsonArray> rows = new LinkedHashMap<Integer, JsonArray>();
		for (Good g : select(c, true)) {
			int pid = g.prod.get("id").getAsInt();
			JsonArray old = rows.get(pid);
			if (byShop)
				rows.put(g.gId, row(pid, str(g.prod, "name"), minPrice(g), g.gId));
			else if (old == null || old.get(2).getAsDouble() > minPrice(g))
				rows.put(pid, row(pid, str(g.prod, "name"), minPrice(g)));
		}
		JsonArray d = new JsonArray();
		for (JsonArray a : rows.values())
			d.add(a);
		r.add("D", d);
		JsonObject page = new JsonObject();
		page.addProperty("count", d.size());
		page.addProperty("pageSize", d.size());
		page.addProperty("start", 0);
		r.add("p", page);
		return r;
	}

	private JsonObject brandList(JsonObject c) {
		JsonObject r = fields("bId", "bName");
		Map<Integer, JsonArray> found = new LinkedHashMap<Integer, JsonArray>();
		for (Good g : select(c, false)) {
			int b = g.prod.get("brand").getAsInt();
			found.put(b, row(b, brands.get(b)));
		}
		JsonObject d = new JsonObject();
		JsonArray list = new JsonArray();
		for (JsonArray a : found.values())
			list.add(a);
		d.add("brand", list);
		r.add("D", d);
		return r;
	}

	private JsonObject serveList(int shopId) {
		JsonObject shop = shops.get(shopId);
		if (shop == null)
			throw new Refuse(BAD_PARAM);
		JsonObject r = ok();
		r.add("D", shop.getAsJsonArray("serves").deepCopy());
		return r;
	}

	private JsonObject classSearch(JsonObject c) {
		String cond = need(c, "cond");
		Map<Integer, Integer> counts = new LinkedHashMap<Integer, Integer>();
		for (Good g : goods.values())
			if (inArea(g.shop, area(c)) && str(g.prod, "name").contains(cond)) {
				int cls = g.prod.get("cls").getAsInt();
				counts.put(cls, counts.containsKey(cls) ? counts.get(cls) + 1 : 1);
			}
		JsonObject r = fields("id", "name", "count");
		JsonArray d = new JsonArray();
		for (Map.Entry<Integer, Integer> e : counts.entrySet())
			d.add(row(e.getKey(), typeNames.get(e.getKey()), e.getValue()));
		r.add("D", d);
		return r;
	}

	private JsonObject channels(JsonObject c) {
		int pid = num(c, "prodId");
		JsonObject r = fields("id", "cname", "lat", "lng", "price", "father", "gId");
		JsonArray d = new JsonArray();
		for (Good g : goods.values())
			if (g.prod.get("id").getAsInt() == pid && inArea(g.shop, area(c)) && offers(g.shop, c))
				d.add(row(g.shop.get("id").getAsInt(), str(g.shop, "name"), g.shop.get("lat").getAsDouble(),
						g.shop.get("lng").getAsDouble(), String.valueOf(minPrice(g)), g.shop.get("father").getAsInt(), g.gId));
		r.add("D", d);
		return r;
	}

	private JsonObject shopInfo(int shopId) {
		JsonObject shop = shops.get(shopId);
		if (shop == null)
			throw new Refuse(BAD_PARAM);
		JsonObject content = new JsonObject();
		content.addProperty("id", String.valueOf(shopId));
		content.addProperty("name", str(shop, "name"));
		content.addProperty("pub", str(shop, "pub"));
		content.addProperty("add", str(shop, "addr"));
		content.addProperty("manName", str(shop, "man"));
		content.addProperty("manTel", str(shop, "tel"));
		JsonObject r = ok();
		r.add("content", content);
		return r;
	}

	/** 1037: shops in an area, optionally by name. With "start" (the name search) it pages by 10. */
	private JsonObject shopSearch(JsonObject c) {
		String name = str(c, "shopName");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject s : shops.values())
			if (inArea(s, area(c)) && (name == null || "null".equals(name) || str(s, "name").contains(name)))
				found.add(s);
		int page = c.has("start") ? Math.max(0, num(c, "start")) : 0, size = c.has("start") ? 10 : Math.max(1, found.size());
		JsonObject r = fields("shopid", "father", "shopname", "shopaddr", "longitude", "latitude");
		JsonArray d = new JsonArray();
		for (int i = page * size; i < found.size() && i < (page + 1) * size; i++) {
			JsonObject s = found.get(i);
			d.add(row(String.valueOf(s.get("id").getAsInt()), String.valueOf(s.get("father").getAsInt()), str(s, "name"),
					str(s, "addr"), s.get("lng").getAsDouble(), s.get("lat").getAsDouble()));
		}
		r.add("D", d);
		JsonObject p = new JsonObject();
		p.addProperty("count", found.size());
		p.addProperty("pageSize", size);
		r.add("P", p);
		return r;
	}

	private JsonObject shopComments(int shopId) {
		JsonObject r = fields("id", "userId", "nickName", "orderNo", "time", "content");
		JsonArray d = new JsonArray();
		for (JsonArray cm : comments)
			if (cm.get(6).getAsInt() == shopId)
				d.add(cm);
		r.add("D", d);
		return r;
	}

	private JsonObject shopTypes(int shopId) {
		Map<Integer, JsonArray> byFather = new LinkedHashMap<Integer, JsonArray>();
		for (Good g : goods.values())
			if (g.shop.get("id").getAsInt() == shopId) {
				int cls = g.prod.get("cls").getAsInt(), father = typeFather.get(cls);
				if (!byFather.containsKey(father))
					byFather.put(father, new JsonArray());
				if (!byFather.get(father).contains(new JsonPrimitive(cls)))
					byFather.get(father).add(cls);
			}
		JsonObject r = fields("father", "id");
		JsonArray d = new JsonArray();
		for (Map.Entry<Integer, JsonArray> e : byFather.entrySet())
			d.add(row(e.getKey(), e.getValue()));
		r.add("D", d);
		return r;
	}

	private JsonArray currencyRows(String ywbs) {
		JsonObject all = seed.getAsJsonObject("currencies");
		return all.has(String.valueOf(ywbs)) ? all.getAsJsonArray(ywbs) : all.getAsJsonArray("302301");
	}

	private JsonObject defaultCurrency(String ywbs) {
		JsonArray c = currencyRows(ywbs).get(0).getAsJsonArray();
		JsonObject content = new JsonObject();
		content.add("id", c.get(0));
		content.add("curname", c.get(1));
		content.add("mark", c.get(2));
		content.add("rate", c.get(3));
		JsonObject r = ok();
		r.add("content", content);
		return r;
	}

	private JsonObject currencies(String ywbs) {
		JsonObject r = fields("id", "curname", "mark", "rate");
		r.add("D", currencyRows(ywbs).deepCopy());
		return r;
	}

	// ---------------------------------------------------------------- uploads

	/** Avatar upload: stores the picture; 1026 then gives its address. */
	synchronized JsonObject avatar(String sid, byte[] picture, String base) {
		User u = sid == null ? null : sessions.get(sid);
		if (u == null)
			return status(SESSION);
		if (picture == null || picture.length == 0)
			return status(BAD_PARAM);
		avatars.put(u.id, picture);
		u.avatar = base + "ServiceDemo/img/head/" + u.id + ".png?v=" + picture.length;
		JsonObject r = ok();
		r.addProperty("url", u.avatar);
		return r;
	}

	/** Shop application: the account (when the form has one) must be new; 1065 otherwise. */
	synchronized JsonObject shopApplication(JsonObject info, boolean needsAccount, int files) {
		String account = str(info, "shopInfoUserName");
		if (needsAccount && (account == null || account.isEmpty()))
			return status("1065");
		for (JsonObject a : shopApplications)
			if (account != null && account.equals(str(a, "shopInfoUserName")))
				return status("1065");
		if (files == 0)
			return status(BAD_PARAM);
		shopApplications.add(info);
		System.out.println("[server] shop application received: " + info);
		return ok();
	}

	// ---------------------------------------------------------------- helpers

	static JsonObject status(String code) {
		JsonObject r = new JsonObject();
		r.addProperty("statu", code);
		return r;
	}

	static JsonObject ok() {
		return status(OK);
	}

	/** A reply with F = {name: column} for the given names. */
	private static JsonObject fields(String... names) {
		JsonObject r = ok(), f = new JsonObject();
		for (int i = 0; i < names.length; i++)
			f.addProperty(names[i], i);
		r.add("F", f);
		return r;
	}

	static JsonArray row(Object... values) {
		JsonArray a = new JsonArray();
		for (Object v : values)
			if (v == null)
				a.add(JsonNull.INSTANCE);
			else if (v instanceof JsonElement)
				a.add((JsonElement) v);
			else if (v instanceof Number)
				a.add((Number) v);
			else
				a.add(v.toString());
		return a;
	}

	/** A value as text (numbers keep their source text); null when absent or JSON null. */
	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static String need(JsonObject o, String key) {
		String s = str(o, key);
		if (s == null || s.trim().isEmpty())
			throw new Refuse(BAD_PARAM);
		return s;
	}

	/** An id or count sent as number or text; -1 when absent. */
	static int num(JsonObject o, String key) {
		String s = str(o, key);
		if (s == null || "null".equals(s))
			return -1;
		try {
			return (int) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			throw new Refuse(BAD_PARAM);
		}
	}

	private static double dbl(JsonObject o, String key) {
		try {
			return Double.parseDouble(str(o, key));
		} catch (RuntimeException e) {
			throw new Refuse(BAD_PARAM);
		}
	}

	private static String first(String... values) {
		for (String v : values)
			if (v != null && !v.isEmpty() && !"null".equals(v))
				return v;
		return null;
	}

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static String now(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/** Letters and digits only: the app writes session ids and codes into its JSON unquoted. */
	private String token(int n) {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append(chars.charAt(random.nextInt(chars.length())));
		return sb.toString();
	}
}
