/*
 * Builds requests for a remote order service as hand-assembled key:value text, sends them through
 * the inherited executeMethod, and maps the Gson JsonObject replies onto Order, Shop, Product,
 * Serve and PayModel beans. Every call builds two strings: a braced header carrying operCode,
 * certCode and sometimes sessionId, and an unbraced parameter list. Before each call the method
 * assigns the wsdlType field, and wsdlAddress reads that field to choose one of two service
 * addresses. addOrder1 and addOrder2 hand their reply to getOrders, which fills the passed orders
 * in place, including the Serve and PayModel that the list overload of getTn later reads from each
 * order.
 */
package com.pritaria.buy.service.impl;

import android.content.Context;

import com.pritaria.buy.bean.Order;
import com.pritaria.buy.bean.PayModel;
import com.pritaria.buy.bean.Product;
import com.pritaria.buy.bean.ReceiverAddress;
import com.pritaria.buy.bean.Serve;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.service.IOrderService;
import com.pritaria.buy.utils.Logger;
import com.pritaria.buy.utils.StringUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class OrderServiceImpl  extends BaseService implements IOrderService{
	
	/**
	 * Kept for queryOrder, which builds a ChannelServiceImpl from it; the base class receives the
	 * same context through the constructor.
	 */
	private Context context;
	
	public OrderServiceImpl(Context context){
		super(context);
		this.context =context;
	}

	private static String methodName="dirInvoke";
	
	/**
	 * 0 and 1 select the two addresses returned by wsdlAddress; every request method assigns it
	 * immediately before calling executeMethod.
	 */
	private int wsdlType = 0;

	@Override
	public boolean addOrder(Order order, String sessionId,String certCode) throws Exception{
		// Returns false without sending anything when the order is null, delMode is empty or
		// non-numeric, or the address is null; otherwise it returns true once executeMethod
		// returns without throwing.
		boolean isAddSuccess = false;
		if(order != null ){
			//sessionId,busId,father,sumPrice,sendCost,serv,resId,goodArr:[{gId:10,count:2,attId:12}]
			StringBuilder param = new StringBuilder();
			param.append("sessionId:" + sessionId + ",");	
			ReceiverAddress address = order.getAddress();
			Shop shop = order.getShop();
			// The shop must be non-null, since getShopId is called with no check.
			param.append("busId"+":"+shop.getShopId()+",");
			param.append("father"+":"+shop.getFather()+",");
			param.append("sumPrice"+":"+order.getOrderPrice()+",");
			param.append("sendCost"+":"+order.getSendCost()+","); 
			String delMode = order.getDelMode();
			// The delivery mode is sent unquoted as serv, which is why it must be numeric: "2"
			// gives serv:2, while "" or "fast" returns false before any request.
			if(!StringUtils.isEmpty(delMode) && StringUtils.isNumber(delMode)){
				param.append("serv"+":"+order.getDelMode()+",");
				 
			}else{
				return isAddSuccess;
			} 
			if(address != null ){
				param.append("resId"+":"+address.getAddressId()+",");	
			}else{
				return isAddSuccess;
			}
			param.append("goodArr:[");	
			List<Product> products = order.getProducts();
			// Each product is appended as {gId:..,count:..,attId:..} followed by a comma.
			for(Product product : products){
				param.append("{");
				param.append("gId"+":"+product.getgId()+",");
				param.append("count"+":"+product.getProductbuyCount()+",");
				param.append("attId"+":"+product.getAttId() +"");
				param.append("},");
			}
			// Drops the comma after the last product object, so ...attId:12},] becomes
			// ...attId:12}].
			param.deleteCharAt(param.length()-1);  
			param.append("]");
			StringBuilder regParam = new StringBuilder();
			regParam.append("{");
			regParam.append("operCode"+":"+1012+",");
			regParam.append("certCode:" +certCode);
			regParam.append("}");
			wsdlType = 0;
			executeMethod(param.toString(), regParam.toString(), 1); 
			isAddSuccess = true;
		}
		return isAddSuccess;
	}

	@Override
	public boolean addOrder(List<Order> orders, String sessionId,String certCode)
			throws Exception { 
		boolean isAddSuccess = false;
		// An empty list returns false. Otherwise the result is the AND of every single-order call,
		// and since &= does not short-circuit, later orders are still sent after one returns
		// false. An exception stops the loop and propagates.
		if(orders.isEmpty() ){
		
		}else{
			isAddSuccess = true;
			for(Order order : orders){
				isAddSuccess &= addOrder(order, sessionId,certCode);
			}
		}
		return isAddSuccess;		
	}

	@Override
	public boolean delOrder(int orderId, String sessionId,String certCode)
			throws Exception { 
		// Like payOrder, this returns true whenever executeMethod completes; a failure reaches the
		// caller only as an exception.
		StringBuilder param = new StringBuilder();
		param.append("id:'"+orderId+"'");
		//jsonParam
		StringBuilder regParam = new StringBuilder("{");
		regParam.append("operCode"+":1013,");
		regParam.append("certCode:" +certCode + ",");
		regParam.append("sessionId:" +sessionId );
		regParam.append("}");
		wsdlType = 0;
		executeMethod(param.toString(), regParam.toString(), 1);
		return true;
	}

	@Override
	public boolean payOrder(String orderId, float price, String sessionId,
			String certCode) throws Exception {
		StringBuilder param = new StringBuilder();
		param.append("sessionId:"+sessionId+",");
		// The order id is quoted and the float price is appended as text, so 12.5f gives
		// price:12.5.
		param.append("orderId:\"" +orderId + "\",price:" + price);
		StringBuilder regParam = new StringBuilder();
		regParam.append("{");
		regParam.append("operCode"+":1011,");
		regParam.append("certCode:" +certCode + "}");
		//调用支付订单 
		wsdlType = 0;
		executeMethod(param.toString(), regParam.toString(), 1);
		return true;
	}

	@Override
	public List<Order> queryOrder(String sessionId, int type) throws Exception {
		new ChannelServiceImpl(context);

		StringBuilder param = new StringBuilder();
		param.append("start:0,");
		// The same type value is sent as statu and is mapped to the Order status below.
		param.append("statu:" + type);
		wsdlType = 1;
		StringBuilder regParam = new StringBuilder("{");
		regParam.append("operCode"+":"+ "1023,");
		regParam.append("sessionId:" + sessionId );
		regParam.append("}");
		JsonObject jsonObject = executeMethod(param.toString(), regParam.toString(), 1);
		List<Order> orders = new ArrayList<Order>();
		// A reply without the "F" field map yields an empty list rather than an error.
		if (!jsonObject.has("F")) {
			return orders;
		}
		// column index of each field in the rows of "D"
		JsonObject fieldJsonObject = jsonObject.get("F").getAsJsonObject();
		
		// Every key read here must exist in "F"; a missing key makes get return null, and getAsInt
		// then throws.
		int idIndex = fieldJsonObject.get("id").getAsInt(); 
		int codeIndex = fieldJsonObject.get("oCode").getAsInt(); 
		int dateIndex = fieldJsonObject.get("oDate").getAsInt(); 
		int statuIndex = fieldJsonObject.get("oStatu").getAsInt();
		int ysIndex = fieldJsonObject.get("ys").getAsInt();
		int shfIndex = fieldJsonObject.get("shf").getAsInt();
		int yheIndex = fieldJsonObject.get("yhe").getAsInt();
		int dfeIndex = fieldJsonObject.get("dfe").getAsInt();
		int shopIdIndex = fieldJsonObject.get("shopId").getAsInt();
		int fatherIdIndex = fieldJsonObject.get("father").getAsInt();
		int shopNameIndex = fieldJsonObject.get("shopName").getAsInt();
		int proIndexInfo = fieldJsonObject.get("proInfo").getAsInt();
		
		JsonArray dataJsonArray = jsonObject.get("D").getAsJsonArray();
		
		Order.statuEnum orderStatu = null;		
		// Types 1 to 4 map to NOTPAY, DELIVERY, RECEIPT and RECORD; any other type leaves the
		// status null. Every order in the result gets this requested status.
		switch (type) {
		case 1:
			orderStatu = Order.statuEnum.NOTPAY;
			break;
		case 2:
			orderStatu = Order.statuEnum.DELIVERY;
			break;
		case 3:
			orderStatu = Order.statuEnum.RECEIPT;
			break;
		case 4:
			orderStatu = Order.statuEnum.RECORD;
			break;
		default:
			break;
		}		
		// Each row of "D" is a positional array. With F = {"id":0,"oCode":1,...}, the row
		// [57,"A1",...] gives orderId "57" and code "A1".
		for(int i=0;i<dataJsonArray.size();i++){		
			Order order = new Order();
			order.setStatu(orderStatu);
			JsonArray contentJsonArray = dataJsonArray.get(i).getAsJsonArray();			
			//order 
			int id = contentJsonArray.get(idIndex).getAsInt();
			order.setOrderId(id+"");
			String oCode = contentJsonArray.get(codeIndex).getAsString();
			order.setCode(oCode);
			String date = contentJsonArray.get(dateIndex).getAsString();
			order.setDate(date);
			String stat = contentJsonArray.get(statuIndex).getAsString();	
			// ys, shf, yhe and dfe fill luPrice, sendCost, osPrice and payPrice, in that order.
			double ysPrice = contentJsonArray.get(ysIndex).getAsDouble(); 
			order.setLuPrice(ysPrice);
			double sendCost = contentJsonArray.get(shfIndex).getAsDouble(); 
			order.setSendCost(sendCost);
			double osPrice = contentJsonArray.get(yheIndex).getAsDouble(); 
			order.setOsPrice(osPrice);
			double payPrice = contentJsonArray.get(dfeIndex).getAsDouble(); 
			order.setPayPrice(payPrice);
			//shop
			Shop shop = new Shop();
			String shopId = contentJsonArray.get(shopIdIndex).getAsString();
			shop.setShopId(shopId);	
			String shopName = contentJsonArray.get(shopNameIndex).getAsString();
			shop.setShopName(shopName);
			String father = contentJsonArray.get(fatherIdIndex).getAsString();
			shop.setFather(father);
			order.setShop(shop);
								
			//proInfo
			JsonArray proJsonArray = contentJsonArray.get(proIndexInfo).getAsJsonArray();	
			
			// Product info is a nested array of named-key objects, unlike the positional outer
			// rows.
			for(int j=0;j<proJsonArray.size();j++){
				Product product = new Product();
				JsonObject proJsonObject = proJsonArray.get(j).getAsJsonObject();
				product.setProductId(proJsonObject.get("pid").getAsInt()+"");
				int num  =proJsonObject.get("num").getAsInt();
				product.setProductbuyCount(num);
				double productPrice = proJsonObject.get("price").getAsDouble();
				product.setProductPrice(productPrice);
				// "goodname" holds name and attribute value separated by '*'
				String attValueAndName = proJsonObject.get("goodname").getAsString();
				
				// The '*' is escaped because split takes a regex. "Shirt*Red" gives the name Shirt
				// and the description Red. A value with no '*', or with two, leaves both unset.
				String[] arrayStr = attValueAndName.split("\\*");
				if(arrayStr.length==2){
					product.setProductName(arrayStr[0]);
					product.setProductDescrible(arrayStr[1]);
				}//product
				// Relies on Order supplying a non-null, mutable product list.
				order.getProducts().add(product);				
			}	
			orders.add(order);			
		} 
		return orders;
	}
	
	@Override
	public Order queryDetail(String orderId, String sessionId,String certCode) throws Exception {
		// Unlike the other requests, this header quotes both certCode and sessionId, and the call
		// goes to the query service (wsdlType 1).
		StringBuilder regParam = new StringBuilder("{");
		regParam.append("operCode"+":"+ "1015,");
		regParam.append("certCode:" + "\""+certCode +"\",");
		regParam.append("sessionId:" + "\""+sessionId+"\"");
		regParam.append("}"); 
		
		StringBuilder param = new StringBuilder();
		param.append("id:"+orderId);
		wsdlType = 1;
		JsonObject resultJsonObject = executeMethod(param.toString(), regParam.toString(), 1);
		Order order = new Order();
		// The address is optional; without "add" the returned order has no address.
		if(resultJsonObject.has("add")){
			JsonObject addJsoObject = resultJsonObject.get("add").getAsJsonObject();
			ReceiverAddress address = new ReceiverAddress();
			String name = addJsoObject.get("name").getAsString();
			address.setReceiverPersonName(name);
			String mobile = addJsoObject.get("mobile").getAsString();
			address.setPhone(mobile);
			String addString = addJsoObject.get("address").getAsString();
			address.setAddress(addString);
			order.setAddress(address);
		}
		order.setOrderId(orderId);
		// sumPrice, oCode and oDate are required; if any one is missing, the getAs call throws.
		double sumPrice = resultJsonObject.get("sumPrice").getAsDouble();
		order.setOrderPrice(sumPrice);
		
		String oCode = resultJsonObject.get("oCode").getAsString();
		order.setCode(oCode);
		
		String dataStr = resultJsonObject.get("oDate").getAsString();
		
		// The raw oDate value is converted by StringUtils.timeStampDate with this pattern, and the
		// formatted text is what gets stored.
		String format = StringUtils.timeStampDate(dataStr, "yyyy-MM-dd HH:mm:ss");
		order.setDate(format);
		//"bus":{ 
		if(resultJsonObject.has("bus")){
			JsonObject shopJsonObject = resultJsonObject.get("bus").getAsJsonObject();
			Shop shop = new Shop();
			String bName = shopJsonObject.get("bName").getAsString();//bName
			shop.setShopName(bName);
			String bId =  shopJsonObject.get("bId").getAsString();;//bId
			shop.setShopId(bId);
			String bAdd =shopJsonObject.get("bAdd").getAsString();
			shop.setLocation(bAdd);//bAdd
			// fid is read as an int and kept as a string.
			shop.setFather(shopJsonObject.get("fid").getAsInt()+"");
			order.setShop(shop);
		}
		if(resultJsonObject.has("D")){//订单有商品
			JsonArray proListJsonArray = resultJsonObject.get("D").getAsJsonArray();
			
			// When "D" is present, "F" must be present too, and every key read below must exist in
			// it, or the lookup throws.
			JsonObject fieldJsonObject = resultJsonObject.get("F").getAsJsonObject();
			
			int idIndex = fieldJsonObject.get("id").getAsInt();
			int gIdIndex = fieldJsonObject.get("gid").getAsInt();
			int nameIndex = fieldJsonObject.get("name").getAsInt();
			int priceIndex = fieldJsonObject.get("price").getAsInt();
			int countIndex = fieldJsonObject.get("count").getAsInt();
			int attrIdIndex = fieldJsonObject.get("attrId").getAsInt();
			int attrValueIndex = fieldJsonObject.get("attrValue").getAsInt();
			
			for(int i=0;i<proListJsonArray.size();i++){
				JsonArray proJsonArray = proListJsonArray.get(i).getAsJsonArray();
												
				Product product = new Product();
				String id = proJsonArray.get(idIndex).getAsString();
				product.setProductId(id);
				int gId = proJsonArray.get(gIdIndex).getAsInt();
				product.setgId(gId);
				String name = proJsonArray.get(nameIndex).getAsString();
				product.setProductName(name);
				double price = proJsonArray.get(priceIndex).getAsDouble();
				product.setProductPrice(price);
				int count = proJsonArray.get(countIndex).getAsInt();;
				product.setProductbuyCount(count);
				String attValue = proJsonArray.get(attrValueIndex).getAsString();
				product.setProductDescrible(attValue);
				order.getProducts().add(product);				
			}
		}
		
		return order;
	}

	@Override
	protected String wsdlAddress() {
		// A wsdlType other than 0 or 1 yields an empty address.
		String result = "";
		if(wsdlType == 0){
			result = "http://203.0.113.10/ServiceDemo/service/androidProdADU?wsdl";
		}else if(wsdlType == 1){
			result = "http://203.0.113.10/ServiceDemo/service/androidUserQuery?wsdl";
		}
		return result;
	}

	@Override
	public boolean returnOrder(String sessionId, String certCode,
			String orderId, String msg) throws Exception {
		boolean result = false;
		// An empty message returns false without sending. The message is escaped through
		// toJsonString, while orderId is sent raw.
		if(StringUtils.isEmpty(msg)){
			return result;
		}
		wsdlType = 0;
		StringBuilder regParam = new StringBuilder();
		regParam.append("{");
			regParam.append("operCode"+":"+"1028,");
			regParam.append("certCode:" +"\""+certCode+"\"");
		regParam.append("}");
		StringBuilder param = new StringBuilder();
		param.append("sessionId:"+"\""+sessionId+"\"" +",");
		param.append("orderId:"+orderId+",");
		param.append("retMsg:"+toJsonString(msg));
		executeMethod(param.toString(), regParam.toString(), 1);
		result = true;
		return result;
	}

	@Override
	public String getTn(String orderCode, double price, String desc, String sessionId)
			throws Exception {
		// This overload takes no certificate, so the header uses a fixed local value.
		String certCode = "11111";
		wsdlType = 0;
		StringBuilder regParam = new StringBuilder();
		regParam.append("{");
		regParam.append("operCode"+":"+1030+",");
		regParam.append("certCode"+":"+certCode);
		regParam.append("}");
		StringBuilder param = new StringBuilder();
		//sessionId , oCode , sumPrice , desc
		param.append("sessionId"+":"+sessionId+",");
		param.append("oCode:"+orderCode+",");
		param.append("sumPrice:"+price+",");
		param.append("desc:"+toJsonString(desc));
		JsonObject  jsonObject = executeMethod(param.toString(), regParam.toString(), 1);
		// Here "tn" must sit at the top level of the reply; the list overload reads it from
		// "content".
		return jsonObject.get("tn").getAsString();
	}

	/**
	 * Sends all orders in one request as orderArr:[{bid:3,cid:1,prodArr:[{attid:12,num:2}]}], then
	 * fills them from the reply through getOrders.
	 */
	@Override
	public List<Order> addOrder1(List<Order> orders, String sessionId,
			String certCode) throws Exception {
		StringBuilder regParam = new StringBuilder();
		regParam.append("{");
		regParam.append("operCode"+":"+"1031,");
		regParam.append("certCode"+":"+certCode);
		regParam.append("}");
		StringBuilder param = new StringBuilder();
		param.append("sessionId:" + "\"" +sessionId + "\"" +",");	
		param.append("orderArr:[");
		for(Order order : orders){
			param.append("{");
			
			Shop shop = order.getShop();
			param.append("bid:"+shop.getShopId()+",");
			param.append("cid:"+shop.getFather()+",");
			param.append("prodArr:"+"[");	 
			List<Product> products = order.getProducts();
			for(Product product : products){
				param.append("{"); 
				param.append("attid"+":"+product.getAttId()+",");
				param.append("num"+":"+product.getProductbuyCount() );
				param.append("},");
			}
			// Removes the comma after this order's last product.
			param.deleteCharAt(param.length()-1);  
			param.append("]");
			param.append("},");
		}
		
		// Removes the comma after the last order object before closing the array.
		param.deleteCharAt(param.length()-1);  
		param.append("]");
		// log the order part only, without the session id
		Logger.getLogger().i( param.substring(param.indexOf("orderArr:")));
		
		wsdlType = 0;
		JsonObject jsonObject = executeMethod(param.toString(), regParam.toString(), 1);
		
		return getOrders(jsonObject, orders);
	}
	/**
	 * Only the first order's code and shop id are sent, and get(0) throws on an empty list. Even
	 * so, getOrders fills every order whose shop id appears in the reply.
	 */
	@Override
	public List<Order> addOrder2(List<Order> orders, String sessionId,
			String certCode) throws Exception {
		StringBuilder regParam = new StringBuilder();
		regParam.append("{");
		regParam.append("sessionId"+":"+"\""+sessionId+"\"" +",");
		regParam.append("operCode"+":"+"1034,");
		regParam.append("certCode"+":"+certCode);
		regParam.append("}");
		//ordNo:1 ,bid:1
		StringBuilder param = new StringBuilder();
		Order order = orders.get(0);
		param.append("ordNo:\"" + order.getCode() + "\",");	
		param.append("bid:"+order.getShop().getShopId());
		
		wsdlType = 1;
		JsonObject jsonObject = executeMethod(param.toString(), regParam.toString(), 1);
		
		return getOrders(jsonObject, orders);
	}
	// fills each order from the "content" entry keyed by its shop id
	private List<Order> getOrders(JsonObject jsonObject, List<Order> orders) {
		JsonObject contJsonObject = jsonObject.get("content").getAsJsonObject();
		for(Order or : orders){
			Shop shop = or.getShop();
			String id = shop.getShopId();
			if(contJsonObject.has(id)){
				JsonObject itemJsonObject = contJsonObject.get(id).getAsJsonObject();
				String oId = itemJsonObject.get("ordId").getAsString();
				or.setOrderId(oId);
				String date = itemJsonObject.get("ordTime").getAsString();
				or.setDate(date);
				String code = itemJsonObject.get("ordNo").getAsString();
				or.setCode(code);
				
				String sumP = itemJsonObject.get("sumP").getAsString();
				or.setOrderPrice(Double.parseDouble(sumP));
				String preP = itemJsonObject.get("preP").getAsString();
				or.setLuPrice(Double.parseDouble(preP));
				String finP = itemJsonObject.get("finP").getAsString();
				or.setPayPrice(Double.parseDouble(finP));
				String promP = itemJsonObject.get("promP").getAsString();
				or.setOsPrice(Double.parseDouble(promP));			
				
				// Both fixed pay models are appended to the shop's list, and only the first
				// becomes the order's pay model.
				PayModel payModel = new PayModel("302201","预付");
				or.setPayModel(payModel);
				shop.getPayModels().add(payModel);
				payModel = new PayModel("302202","全付");
				shop.getPayModels().add(payModel);
				// tranP holds the id of the default transport. The serve whose id string equals it
				// becomes the order's serve, so tranP "5" with entries "3" and "5" selects the
				// second. With no match, the order's serve is left as it was.
				String defaultServeId = itemJsonObject.get("tranP").getAsString();
				JsonArray tranJosnArray = itemJsonObject.get("tranMet").getAsJsonArray();
				for(int i=0;i<tranJosnArray.size();i++){	
					Serve serve = new Serve();
					JsonObject transJsonObject = tranJosnArray.get(i).getAsJsonObject();
					
					String tId = transJsonObject.get("id").getAsString();
					serve.setId(Integer.parseInt(tId));
					String tName = transJsonObject.get("name").getAsString();
					serve.setServeName(tName);
					String price = transJsonObject.get("price").getAsString();
					serve.setCoast(Double.parseDouble(price));
					
					shop.getServes().add(serve);
					if(defaultServeId.equals(tId)){
						or.setServe(serve);
					}
				}
			}
		} 
		return orders;
	}

	/**
	 * Every order must already carry a Serve and a PayModel, as getOrders sets them. The delivery
	 * address is taken from the first order only.
	 */
	@Override
	public String getTn(String certCode, String sessionId, List<Order> orders)
			throws Exception {
		StringBuilder regParam = new StringBuilder();
		regParam.append("{");
		regParam.append("operCode"+":"+"1032,");
		regParam.append("certCode"+":"+certCode);
		regParam.append("}");
		//sessionId orderArr[ordNo:1,tranId:1,payMet:1] resId
		StringBuilder param = new StringBuilder();
		param.append("sessionId:" + "\"" +sessionId + "\"" +",");	
		param.append("orderArr:[");
		for(Order order : orders){
			 
			param.append("{");
			param.append("ordNo:"+order.getCode()+",");
			param.append("tranId:"+order.getServe().getId()+",");
			param.append("payMet:"+order.getPayModel().getId()); 
			param.append("},");	 
		}
		// Drops the comma after the last order object.
		param.deleteCharAt(param.length()-1);  
		param.append("],");	
		param.append("resId:"+orders.get(0).getAddress().getAddressId());	
		
		wsdlType = 0;
		JsonObject jsonObject = executeMethod(param.toString(), regParam.toString(), 1);
		// The reply must hold a "content" object containing "tn", or the lookup throws.
		JsonObject cont = jsonObject.get("content").getAsJsonObject();
		
		return cont.get("tn").getAsString(); 
	}
	
    @Override
	public String sendOrderInfo(String sessionId, String certCode, List<Order> orders) throws Exception {
    	StringBuilder regParam = new StringBuilder();
		regParam.append("{");
		regParam.append("operCode"+":"+"1033,");
		regParam.append("certCode"+":"+certCode);
		regParam.append("}");
		StringBuilder param = new StringBuilder();
		// The session id is sent unquoted here.
		param.append("sessionId:" +sessionId + ",");
		param.append("oidArr:" +"[");
		for(Order order : orders){
			// Order ids are joined into a bare list; ids 17 and 18 give oidArr:[17,18].
			param.append(order.getOrderId()+",");
		}
		param.deleteCharAt(param.length()-1);  
		param.append("]");
		wsdlType = 0;
		executeMethod(param.toString(), regParam.toString(), 1);
		// The reply is not read, and the result is always an empty string.
		return "";
	}

	@Override
	public boolean addComment(String sessionId, Order order
			, String comment) throws Exception {
		StringBuilder regParam = new StringBuilder();
		regParam.append("{");
		regParam.append("operCode:1014,certCode:111111");
		regParam.append("}");
		
		// The order needs a code and a shop, and the comment text is escaped through toJsonString.
		StringBuilder contentsb = new StringBuilder();
		contentsb.append("sessionId:" +sessionId + ",");
		contentsb.append("oCode:" +order.getCode() + ",");
		contentsb.append("bid:" +order.getShop().getShopId() + ",");
		contentsb.append("cont:" +toJsonString(comment));
		wsdlType = 0;
		executeMethod(contentsb.toString(), regParam.toString(), 1);
		return true;
	}

}
