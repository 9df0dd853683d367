/*
 * Keeps favorited products grouped by the Shop each product reports, in one process-wide list
 * reached through getInstance. A shop entry is created with its first product and dropped when its
 * last product is removed. Every lookup matches shops and products through equals, via contains
 * and indexOf.
 */
package com.pritaria.buy.engine;

import com.pritaria.buy.bean.Product;
import com.pritaria.buy.bean.Shop;

import java.util.ArrayList;
import java.util.List;

public class FavoriteManager {
	private static volatile FavoriteManager instance;
	public ArrayList<Shop> shops = new ArrayList<Shop>();

	private FavoriteManager() {
	};

	public static FavoriteManager getInstance() {
		if (instance == null) {
			synchronized (FavoriteManager.class) {
				if (instance == null) {
					instance = new FavoriteManager();
				}
			}
		}
		return instance;
	}

	/**
	 * The shop list is emptied first, then filled in order. It stops at the first product already
	 * present and returns false, so the products before it stay added.
	 */
	public boolean addProductList(List<Product> products) {
		shops.clear();
		for (Product product : products) {
			if (!addProduct(product)) {
				return false;
			}
		}
		return true;
	}

	public boolean addProduct(Product product) {
		// Every product stored here has its buy count reset to 0, including one rejected as a
		// duplicate.
		product.setProductbuyCount(0);
		Shop shop = product.getShop();
		if (shops.contains(shop)) {
			// The stored Shop instance is used, not the product's own, since they may be distinct
			// objects that are merely equal.
			Shop listedShop = shops.get(shops.indexOf(shop));
			List<Product> products = listedShop.getProducts();
			if (products.contains(product)) {
				return false;
			} else {
				products.add(product);
			}
		} else {
			List<Product> products = shop.getProducts();
			// The product's own Shop object becomes the stored entry, so whatever products it
			// already listed are discarded.
			products.clear();
			products.add(product);
			shops.add(shop);
		}
		return true;
	}

	public boolean removeProduct(Product product) {
		Shop shop = product.getShop();
		if (shops.contains(shop)) {
			Shop s = shops.get(shops.indexOf(shop));
			List<Product> products = s.getProducts();
			if (products.contains(product)) {
				products.remove(product);
				if (products.isEmpty()) {
					// Removing a shop's last product also drops the shop, so hasProduct and
					// addProduct treat it as new afterwards.
					shops.remove(s);
				}
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	public boolean hasProduct(Product product) {
		Shop shop = product.getShop();
		if (shops.contains(shop)) {
			Shop s = shops.get(shops.indexOf(shop));
			List<Product> products = s.getProducts();
			if (products.contains(product)) {
				return true;
			}
			return false;
		}
		return false;
	}
}
