/*
 * Queries the remote product service for channels, shops and shop comments, and loads single
 * channels from local files. Each remote call builds its request text by hand with an operCode and
 * a content object, runs it through the inherited executeMethod, and maps the reply. List replies
 * are laid out in columns: F maps each field name to a column index, D holds one array per row,
 * and P carries paging totals. The code first reads the indexes from F and then pulls each row's
 * values by those positions.
 */
package com.pritaria.buy.service.impl;

import android.content.Context;

import com.pritaria.buy.bean.Comment;
import com.pritaria.buy.bean.Page;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.bean.Shoper;
import com.pritaria.buy.dao.IChannelDao;
import com.pritaria.buy.dao.domain.Area;
import com.pritaria.buy.dao.domain.Channel;
import com.pritaria.buy.dao.impl.file.ChannelFileDaoImpl;
import com.pritaria.buy.service.IAreaService;
import com.pritaria.buy.service.IChannelService;
import com.pritaria.buy.utils.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelServiceImpl extends BaseService implements IChannelService {
	
	private static String methodName = "dirInvoke";
	private static String TAG = "channel_tag";
	
	private IChannelDao channelDao;
	private Context context;
	
	public ChannelServiceImpl(Context context) {
		super(context);
		this.context = context;
		this.channelDao = new ChannelFileDaoImpl(context);
	}

	@Override
	public Channel getChannelById(int id) {
		// A channel read from file has its area replaced by the current row from the local area
		// database, so the stored channel must carry an area with an id.
		Channel channel = channelDao.getChannel(id);
		if(channel==null){
			channel = null;
		}else{
			IAreaService areaService = new AreaServiceImpl(context);
			/**
			 * area重新从本地库读取一下
			 */
			Area area = areaService.getAreaById(channel.getArea().getId());
			channel.setArea(area);
		}
		return channel;
	}

	@Override
	public List<Channel> getChannelListByGoodId(String goodsId, String areaId,int areaType,
			List<Integer> serves) throws Exception {
		// Service codes are sent only when the list has entries, and the query always starts at
		// row 0.
		Map<String,Object> con = new HashMap<String,Object>();
		con.put("prodId", goodsId);
		con.put("shopLocal", areaId);
		con.put("localType", areaType);
		if(serves!=null&&serves.size()>0){
			con.put("serCode", serves);
		}
		StringBuilder paramJson = new StringBuilder();
		paramJson.append("{");
		// Keys are unquoted and the code is in single quotes, so this text is not strict JSON.
		paramJson.append("operCode:'1008',content:");
		con.put("start",0);
		String contentJson = JsonUtils.mapToJson(con);
		paramJson.append(contentJson);
		paramJson.append("}");
		
		// Type 0 uses the remote call that carries no login parameters.
		JsonObject resultJsonObject = executeMethod(null, paramJson.toString(), 0);
		List<Channel> channels = new ArrayList<Channel>();
		// The row layout comes from F. The id and cname columns are required, while lat, lng,
		// price, father and gId stay -1 when F omits them and are then skipped for every row.
		if(resultJsonObject.has("D")){
			JsonObject indexJsonObject = resultJsonObject.getAsJsonObject("F");
			int id = indexJsonObject.get("id").getAsInt();
			int name = indexJsonObject.get("cname").getAsInt();
			int lat = -1;
			if(indexJsonObject.has("lat")){
				lat = indexJsonObject.get("lat").getAsInt();
			}
			int lng = -1;
			if(indexJsonObject.has("lng")){
				lng = indexJsonObject.get("lng").getAsInt();
			}
			int price = -1;
			if(indexJsonObject.has("price")){
				price = indexJsonObject.get("price").getAsInt();
			}
			int father = -1;
			if(indexJsonObject.has("father")){
				father = indexJsonObject.get("father").getAsInt();
			}
			int gId = -1;
			if(indexJsonObject.has("gId")){
				gId = indexJsonObject.get("gId").getAsInt();
			}
			JsonArray dataJsonArray = resultJsonObject.get("D").getAsJsonArray();
			// For example, F {"id":0,"cname":1,"price":2} and row [7,"Tea",9.9] give channel 7
			// named Tea with price 9.9 and no coordinates.
			for(int i=0;i<dataJsonArray.size();i++){
				JsonArray contentJsonArray = dataJsonArray.get(i).getAsJsonArray();
				Channel channel = new Channel();
				int channelId = contentJsonArray.get(id).getAsInt();
				channel.setId(channelId);
				
				String channelName = contentJsonArray.get(name).getAsString();
				channel.setName(channelName);
				if(price!=-1){
					// Price is kept as a string, so a numeric column such as 9.9 is stored as
					// "9.9".
					String channelPrice = contentJsonArray.get(price).getAsString();
					channel.setPrice(channelPrice);
				}
				
				// Coordinates are set only when both columns exist, so a reply with just one of
				// them leaves both unset.
				if(lng!=-1&&lat!=-1){
					double channelLng = contentJsonArray.get(lng).getAsDouble();
					double channelLat = contentJsonArray.get(lat).getAsDouble();
					channel.setLng(channelLng);
					channel.setLat(channelLat);
					
				}
				if(gId!=-1){
					int channelGId = contentJsonArray.get(gId).getAsInt();
					channel.setgId(channelGId);
				}
				if(father!=-1){
					int fatherId = contentJsonArray.get(father).getAsInt();
					channel.setFather(fatherId);
				}
				channels.add(channel);
			}
			
		}
		return channels;
	}

	@Override
	protected String wsdlAddress() {
		// Endpoint used by every executeMethod call in this class.
		return "http://203.0.113.10/ServiceDemo/service/androidProdQuery?wsdl";
	}

	
	

	@Override
	public Shop getPreferenGoods(String shopId)
			throws Exception {
		
		// Request for operCode 1041, with shopId written between single quotes as given.
		StringBuilder jsonParam = new StringBuilder();
		jsonParam.append("{");
		jsonParam.append("operCode:'1041',");
		jsonParam.append("content:{");
		jsonParam.append("shopId:'").append(shopId).append("'");
		jsonParam.append("}");
		jsonParam.append("}");
		JsonObject resultJsonObject = executeMethod(null, jsonParam.toString(), 0);
		Shop shop= new Shop();
		// Without a content object the result is an empty Shop rather than null.
		if(resultJsonObject.has("content")){
			JsonObject contentJsonObject = resultJsonObject.get("content").getAsJsonObject();
			try{
				 String shopIdStr = contentJsonObject.get("id").getAsString();
				 shop.setShopId(shopIdStr);
				 
				 // name, pub and add are copied only when present and not JSON null; pub is stored
				 // as the shop's times.
				 if(contentJsonObject.has("name")&&!contentJsonObject.get("name").isJsonNull()){
					String shopName = contentJsonObject.get("name").getAsString();
					shop.setShopName(shopName);
				 }
				 
				 if(contentJsonObject.has("pub")&&!contentJsonObject.get("pub").isJsonNull()){
					String pub = contentJsonObject.get("pub").getAsString();
					shop.setTimes(pub);
				 }
				 if(contentJsonObject.has("add")&&!contentJsonObject.get("add").isJsonNull()){
					 String add = contentJsonObject.get("add").getAsString();
					 shop.setShopAddress(add);
				 }
				 
				 // The shopkeeper shares the shop's id. manName and manTel are read when present,
				 // without a JSON null check.
				 Shoper shoper = new Shoper();
				 if(contentJsonObject.has("manName")){
					 String manName = contentJsonObject.get("manName").getAsString();
					 shoper.setName(manName);
				 }
				 if(contentJsonObject.has("manTel")){
					 String manTel = contentJsonObject.get("manTel").getAsString();
					 shoper.setTel(manTel);;
				 }
				 shoper.setId(shopIdStr);
				 
				 shop.setShoper(shoper);
			}catch(Exception e){
				e.printStackTrace();
				throw new Exception("获取特惠商品出错");
			}
		}
		return shop;
	}
	
	

	@Override
	public Page<Shop> search(int areaId, int localType, String shopName, int start)
			throws Exception {
		// Request for operCode 1037, paging by the start value passed in.
		StringBuilder jsonParam = new StringBuilder();
		jsonParam.append("{");
		jsonParam.append("operCode").append(":1037,");
		jsonParam.append("content").append(":{");
		jsonParam.append("shopLocal").append(":").append(areaId).append(",");
		jsonParam.append("localType").append(":").append(localType).append(",");
		// 转义后作为JSON字符串写入
		jsonParam.append("shopName").append(":").append(new JsonPrimitive(String.valueOf(shopName))).append(",");
		// Because String.valueOf is applied to shopName on the line above, a null shopName is sent
		// as the quoted text "null".
		jsonParam.append("start").append(":").append(start);
		jsonParam.append("}}");
		
		List<Shop> shopList = new ArrayList<Shop>();
				
		JsonObject resultJsonObject = executeMethod(null, jsonParam.toString(), 0);
		Page<Shop> page = new Page<Shop>();
		// All six F columns are required whenever D is present. Name, address and coordinates are
		// null-checked for each row, but shop id and father are not.
		if(resultJsonObject.has("D")){
			JsonObject fJsonObject = resultJsonObject.get("F").getAsJsonObject();
			JsonArray dataJsonArray = resultJsonObject.get("D").getAsJsonArray();
				
			 int id = fJsonObject.get("shopid").getAsInt();//"shopid":".",
			 int father = fJsonObject.get("father").getAsInt();//"father":".",  
			 int name = fJsonObject.get("shopname").getAsInt();// "shopname":"", 
			 int addrr = fJsonObject.get("shopaddr").getAsInt();// "shopaddr":"",
			 int lng = fJsonObject.get("longitude").getAsInt();//"longitude":"",
			 int lat = fJsonObject.get("latitude").getAsInt();//"latitude":""
			for(int i=0;i<dataJsonArray.size();i++){
				JsonArray contJsonArray = dataJsonArray.get(i).getAsJsonArray();
								
				Shop shop = new Shop();
				String shopid = contJsonArray.get(id).getAsString();//"shopid":".",
				shop.setShopId(shopid);
				
				String fatherStr = contJsonArray.get(father).getAsString();//"father":".",
				shop.setFather(fatherStr);
				
				if(!contJsonArray.get(name).isJsonNull()){
					String shopNameStr = contJsonArray.get(name).getAsString();// "shopname":"", 
					shop.setShopName(shopNameStr);
				}
				
				if(!contJsonArray.get(addrr).isJsonNull()){
					String shopaddr = contJsonArray.get(addrr).getAsString();// "shopaddr":"",
					shop.setShopAddress(shopaddr);
				}
				
				if(!contJsonArray.get(lng).isJsonNull()){
					double shopLng = contJsonArray.get(lng).getAsDouble();//"longitude":"",
					shop.setLng(shopLng);
				}
				if(!contJsonArray.get(lat).isJsonNull()){
					double shopLat = contJsonArray.get(lat).getAsDouble();//"latitude":""
					shop.setLat(shopLat);
				}
				shopList.add(shop);
			}
			
			// "P" is required whenever "D" is present. count becomes the page's total count; the
			// current page is the one asked for.
			JsonObject pageJsonObject = resultJsonObject.get("P").getAsJsonObject();
			
			int count = pageJsonObject.get("count").getAsInt();
			int pageSize = pageJsonObject.get("pageSize").getAsInt();
			
			page.setCount(count);
			page.setCuruentPage(start);
		}
		// The list is always set, so a reply without D yields a page with no rows and the default
		// count.
		page.setDatas(shopList);
		return page;
	}

	@Override
	public List<Comment> queryShopComment(String shopId) throws Exception {
		// Request for operCode 1040, with shopId written unquoted as busId.
		StringBuilder params = new StringBuilder();
		params.append("{");
		params.append("operCode:").append("1040,");
		params.append("content:");
		params.append("{busId:").append(shopId).append("}");
		params.append("}");
		JsonObject jsonObject = executeMethod(null, params.toString(), 0);
		List<Comment> comments = new ArrayList<Comment>();
		// D is read only when F is present, and it is then required; each F entry names the column
		// of one comment field.
		if(jsonObject.has("F")){
			JsonObject fJsonObject = jsonObject.get("F").getAsJsonObject();
			 int id = fJsonObject.get("id").getAsInt();
			 int userId = fJsonObject.get("userId").getAsInt();
			 int nm = fJsonObject.get("nickName").getAsInt();
			 int orderNo = fJsonObject.get("orderNo").getAsInt();
			 int time = fJsonObject.get("time").getAsInt();
			 int content = fJsonObject.get("content").getAsInt();
			
			JsonArray dJsonArray = jsonObject.get("D").getAsJsonArray();
			for(int i=0;i<dJsonArray.size();i++){
				Comment comment = new Comment();
				JsonArray itemJsonArray = dJsonArray.get(i).getAsJsonArray();
				int commentId = itemJsonArray.get(id).getAsInt();//"id":".",
				comment.setId(commentId);
				int commentUserId = itemJsonArray.get(userId).getAsInt();//"userId":"",
				comment.setUserId(commentUserId);
				
				if(!itemJsonArray.get(nm).isJsonNull()){
					String nickName = itemJsonArray.get(nm).getAsString();//"nickName":"",
					comment.setNickName(nickName);
				}
				
				if(!itemJsonArray.get(time).isJsonNull()){
					String commentTime = itemJsonArray.get(time).getAsString();//"time":"",
					comment.setTime(commentTime);
				}
				
				if(!itemJsonArray.get(orderNo).isJsonNull()){
					String commentOrderNo = itemJsonArray.get(orderNo).getAsString();//"orderNo":"",
					comment.setOrderNo(commentOrderNo);
				}
				
				// Comment text defaults to an empty string, so setComment never receives null,
				// even for a JSON null column.
				String commentContent = "";
				if(!itemJsonArray.get(content).isJsonNull()){
					commentContent = itemJsonArray.get(content).getAsString();//"content":"",
				}
				comment.setComment(commentContent);
				
				comments.add(comment);
			}
		}
		return comments;
	}

}
