/*
 * Declares one lookup returning shops for a shop location and local type string.
 */
package com.pritaria.buy.service;

import com.pritaria.buy.bean.Shop;

import java.util.List;

public interface ILbsService {
	
	List<Shop> getSearchShopLbs(String shopLocal, String localType);
}
