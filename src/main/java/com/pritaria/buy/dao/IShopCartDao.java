package com.pritaria.buy.dao;

import com.pritaria.buy.bean.Product;

import java.util.List;

/**
 * 购物车操作接口
 *
 */
public interface IShopCartDao {
	public boolean addCart(Product p);
	
	public boolean delCart(String productId);
	
	/**
	 * Takes the same productId, shopId and desc triple as getProductById.
	 */
	public boolean updateCount(final int count,String productId, String shopId,
			String desc);
	
	public List<Product> getAllProduct();
	
	public Product getProductById(String productId, String shopId,
			String desc);
}
