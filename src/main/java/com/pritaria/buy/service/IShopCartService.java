/*
 * Declares cart operations: list products, add one, delete by product id, and update a count for a
 * product, business and attribute description, each mutation reporting success as a boolean.
 */
package com.pritaria.buy.service;

import com.pritaria.buy.bean.Product;

import java.util.List;

public interface IShopCartService {

	List<Product> getShopCart();
	boolean addShopCart(Product product);
	boolean delProduct(String proId);
	boolean updateCount(int count, String proId, String busId, String attrDesc);
}
