/*
 * Keeps the shopping cart in a local store through IShopCartDao. Adding a product that matches an
 * existing row on product id, shop id and attribute description sums the counts instead of
 * inserting a new row. The other public methods delegate straight to the DAO. The private helpers
 * convert a product to and from JSON, and the reverse direction rebuilds the shop from a channel
 * lookup.
 */
package com.pritaria.buy.service.impl;

import android.content.Context;

import com.pritaria.buy.bean.Product;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.dao.IChannelDao;
import com.pritaria.buy.dao.IShopCartDao;
import com.pritaria.buy.dao.domain.Channel;
import com.pritaria.buy.dao.impl.db.ShopCartDaoImpl;
import com.pritaria.buy.dao.impl.file.ChannelFileDaoImpl;
import com.pritaria.buy.service.IShopCartService;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

public class ShopCartServiceImpl implements IShopCartService{

	private Context context;
	
	/**
	 * Created once in the constructor; all cart reads and writes go through it.
	 */
	private IShopCartDao shopCartDao;
	
	public ShopCartServiceImpl(Context context){
		this.context = context;
		shopCartDao = new ShopCartDaoImpl(context);
	}
	private final static String FIEL_NAME="shop_cart";
	
	@Override
	public List<Product> getShopCart() {
		return shopCartDao.getAllProduct();
	}

	/**
	 * Shop id, product id, price and count are written unquoted, while the name and description
	 * pass through toJsonString.
	 */
	private String productTojson(Product product){
		StringBuilder json = new StringBuilder("{");
		json.append("shopId"+":" +product.getShop().getShopId()+",");
		json.append("productId"+":" +product.getProductId()+",");
		json.append("productName"+":"+toJsonString(product.getProductName())+",");
		json.append("productPrice"+":"+product.getProductPrice()+",");
		json.append("productDescrible"+":"+toJsonString(product.getProductDescrible())+",");
		json.append("productbuyCount"+":"+product.getProductbuyCount()+"");
		json.append("}");
		return json.toString();
	}

	/**
	 * Gson quotes and escapes the value, so a"b becomes "a\"b"; null becomes the bare literal null
	 * rather than a quoted string.
	 */
	private static String toJsonString(String value) {
		return value == null ? "null" : new JsonPrimitive(value).toString();
	}

	private Product  jsonToProduct(JsonObject jsonObject){
		Product product = new Product();
		product.setProductId(jsonObject.get("productId").getAsString());
		product.setProductbuyCount(jsonObject.get("productbuyCount").getAsInt());
		product.setProductDescrible(jsonObject.get("productDescrible").getAsString());
		product.setProductName(jsonObject.get("productName").getAsString());
		// The price is read as a string and then parsed, so both "12.5" and 12.5 are accepted.
		product.setProductPrice(Double.parseDouble(jsonObject.get("productPrice").getAsString()));
		Shop shop = new Shop();
		IChannelDao channelDao = new ChannelFileDaoImpl(context);
		// shopId must parse as an int. If no channel matches, the product is returned with no shop
		// set.
		Channel channle = channelDao.getChannel(Integer.parseInt(jsonObject.get("shopId").getAsString()));
		if(channle != null){
			shop.setShopId(channle.getId()+"");
			shop.setShopAddress(channle.getDetailAdd());
			shop.setShopName(channle.getName());
			product.setShop(shop);
		}
		return product;
	}

	@Override
	public boolean addShopCart(Product product) {
		//加入购物车的时候。。。如果存在相同的产品。。则进行累加  
		boolean isSuccess  = false;
		String productId = product.getProductId();
		// The same product with a different description gets its own row. For a match, an existing
		// count of 2 plus an added count of 3 updates the row to 5.
		Product queryProduct = shopCartDao.getProductById(productId,product.getShop().getShopId(),product.getProductDescrible());
		if(queryProduct == null){
			isSuccess = shopCartDao.addCart(product);
		}else{
			int count = queryProduct.getProductbuyCount();
			count += product.getProductbuyCount();
			isSuccess = shopCartDao.updateCount(count,productId,product.getShop().getShopId(),product.getProductDescrible() );
		} 
		return isSuccess;
	}

	@Override
	public boolean delProduct(String productId) {
		return shopCartDao.delCart(productId);
	}

	@Override
	public boolean updateCount(int count, String productId,String shopId,String attrDesc) {
		return shopCartDao.updateCount( count,  productId, shopId,attrDesc) ;
	}
}
