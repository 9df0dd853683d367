/*
 * Holds cart products grouped by shop and flattens them into row lists for display and checkout.
 * The context constructor loads saved products from IShopCartService and merges them per shop
 * through addPuduct2cart, while the no-arg constructor makes a temporary cart with no service.
 * getItemList fills itemLists and the parallel itemCheckedLists with header, product and footer
 * rows. The position-based methods (setCheckedShop, setCheckedProduct, updateProductChecked,
 * remove, getShopPosition) assume that layout, so getItemList must run first and again after shops
 * change. getOrderItemList and getOrders pick only shops that have a checked product.
 */
package com.pritaria.buy.bean;

import android.content.Context;

import com.pritaria.buy.service.IShopCartService;
import com.pritaria.buy.service.impl.ShopCartServiceImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 购物车
 * 
 */
public class ShopCart {
	/** 购物车临时 */
	public static ShopCart tempCart = new ShopCart();
	/** 购物车 */
	public static ShopCart shopCart;
	/** 是否为临时购物车 */
	private boolean isTemp = false;
	/**
	 * Shops in insertion order; each product lives in its shop's own product list, not here.
	 */
	private List<Shop> shops = new ArrayList<Shop>();
	/**
	 * Flat row list shared by getItemList and getOrderItemList; each call clears and refills this
	 * same list, so any reference held elsewhere changes with it.
	 */
	public List<Object> itemLists = new ArrayList<Object>();
	/**
	 * One flag per row of itemLists as built by getItemList; getOrderItemList does not touch it,
	 * so the two lists line up only after getItemList.
	 */
	private List<Boolean> itemCheckedLists = new ArrayList<Boolean>();
	
	/**
	 * Scratch list: filled from the service at load, then cleared and rebuilt from shops by each
	 * getProducts call.
	 */
	private List<Product> products = new ArrayList<Product>();
	private IShopCartService service;
	/**
	 * Builds a new cart from stored data on every call and replaces the static shopCart with it.
	 */
	public static ShopCart getInstance(Context context){
		shopCart = new ShopCart(context);
		return shopCart;
	}
	
	private ShopCart(Context context) {
		service = new ShopCartServiceImpl(context);
		products = service.getShopCart();
		// A null result from the service is treated as an empty cart.
		if (products == null) {
			products = new ArrayList<Product>();
		}
		
		// Merging through addPuduct2cart groups products by shop id and sums the buy counts of
		// equal products.
		for (int i = 0; i < products.size(); i++) {
			
			addPuduct2cart(products.get(i));
		}
	}

	/**
	 * Temporary cart: service stays null, and isTemp makes clearShopCart skip the service.
	 */
	public ShopCart() {
		isTemp = true;
	}

	/**
	 * Returns the same internal list each time, so a caller's earlier result is overwritten by the
	 * next call.
	 */
	public List<Product> getProducts() {
		products.clear();
		for (Shop s : getShops()) {
			for (Product p : s.getProducts()) {
				products.add(p);
			}
		}
		return products;
	}
	
	public void checkedAll(){
		// Header and footer flags are set too; product objects change only through
		// updateProductChecked.
		for (int i = 0; i < itemCheckedLists.size(); i++){
			itemCheckedLists.set(i, true);
		}
	}

	public void unCheckedAll(){
		for (int i = 0; i < itemCheckedLists.size(); i++){
			itemCheckedLists.set(i, false);
		}
	}
	
	/**
	 * Reads the product objects, not itemCheckedLists; with no products the result is true.
	 */
	public boolean isCheckedAll() {
		boolean temp = true;
		for (Shop s : getShops()) {
			for (Product p : s.getProducts()) {
				if (!p.isChecked()) {
					temp = false;
				}
			}
		}
		return temp;
	}
	
	/**
	 * Each non-empty shop yields the Shop, its products, then Integer 1 as a footer; header and
	 * footer flags are true. Example: shop A with 2 products and B with 1 give rows [A, a1, a2, 1,
	 * B, b1, 1].
	 */
	public List<Object> getItemList() {
		itemLists.clear();
		itemCheckedLists.clear();
		for (Shop s : getShops()) {
			if (s.getProducts().size() == 0) 
				continue;

			itemLists.add(s);
			itemCheckedLists.add(true);
			for (Product p : s.getProducts()) {
				itemLists.add(p);
				itemCheckedLists.add(p.isChecked());
			}
			itemLists.add(new Integer(1));
			itemCheckedLists.add(true);
		}
		return itemLists;
	}

	/**
	 * 得到所选顶的项目（清单，结算用）
	 * 
	 * @return
	 */
	public List<Object> getOrderItemList() {
		// Each shop with a checked product yields Integer 2, the Shop, its checked products, then
		// Integer 1; shops with nothing checked are left out.
		itemLists.clear();
		for (Shop s : getShops()) {
			if (s.getProducts().size() == 0)
				continue;
			boolean temp = false;
			for (Product p : s.getProducts()) {
				if (p.isChecked()) {
					temp = true;
				}
			}
			if (!temp)
				continue;
			itemLists.add(new Integer(2));
			itemLists.add(s);
			for (Product p : s.getProducts()) {
				if (p.isChecked()) {
					itemLists.add(p);
				}
			}
			itemLists.add(new Integer(1));
		}
		return itemLists;
	}

	/**
	 * 清空购物车
	 */
	public void clearShopCart() {
		// Removes checked products from memory, and from the service unless the cart is temporary;
		// shops left empty stay in shops.
		for (int n = 0; n < shops.size(); n++) {
			Shop s = shops.get(n);
			if (s.getProducts().size() == 0)
				continue;
			boolean temp = false;
			for (Product p : s.getProducts()) {
				if (p.isChecked()) {
					temp = true;
				}
			}
			if (!temp)
				continue;

			List<Product> ps = s.getProducts();
			for (Iterator<Product> iterator = ps.iterator(); iterator
					.hasNext();) {
				Product p = iterator.next();
				if (p.isChecked()) {
					if(!isTemp){
						service.delProduct(p.getProductId());
					}
					// Removing through the iterator avoids ConcurrentModificationException while
					// walking the shop's list.
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Makes one DELIVERY order per shop with a checked product, holding only the checked products;
	 * delMode is the shop's serve id as text and stays unset when serve is null.
	 */
	public ArrayList<Order> getOrders(ReceiverAddress address) {
		ArrayList<Order> orders = new ArrayList<Order>();

		for (int n = 0; n < shops.size(); n++) {
			Shop s = shops.get(n);
			if (s.getProducts().size() == 0)
				continue;
			boolean temp = false;
			for (Product p : s.getProducts()) {
				if (p.isChecked()) {
					temp = true;
				}
			}
			if (!temp)
				continue;

			Order order = new Order();
			order.setAddress(address);
			if (s.getServe() != null) {
				order.setDelMode(s.getServe().getId() + "");
			}
			order.setShop(s);
			order.setStatu(Order.statuEnum.DELIVERY);
			
			List<Product> ps = s.getProducts();
			for (Iterator<Product> iterator = ps.iterator(); iterator
					.hasNext();) {
				Product p = iterator.next();
				if (p.isChecked()) {
					order.getProducts().add(p);
				}
			}
			orders.add(order);
		}
		return orders;
	}


	/**
	 * Same as getOrders(address) except that no address is set.
	 */
	public ArrayList<Order> getOrders() {
		ArrayList<Order> orders = new ArrayList<Order>();

		for (int n = 0; n < shops.size(); n++) {
			Shop s = shops.get(n);
			if (s.getProducts().size() == 0)
				continue;
			boolean temp = false;
			for (Product p : s.getProducts()) {
				if (p.isChecked()) {
					temp = true;
				}
			}
			if (!temp)
				continue;

			Order order = new Order();
			if (s.getServe() != null) {
				order.setDelMode(s.getServe().getId() + "");
			}
			order.setShop(s);
			order.setStatu(Order.statuEnum.DELIVERY);
			
			List<Product> ps = s.getProducts();
			for (Iterator<Product> iterator = ps.iterator(); iterator
					.hasNext();) {
				Product p = iterator.next();
				if (p.isChecked()) {
					order.getProducts().add(p);
				}
			}
			orders.add(order);
		}
		return orders;
	}

	/**
	 * Walks itemCheckedLists in getItemList's layout: skip the header, copy one flag per product,
	 * skip the footer. With shops A(2) and B(1) it reads indices 1, 2 and 5, so shops must not
	 * change after getItemList.
	 */
	public void updateProductChecked() {
		int i = 0;
		for (Shop s : getShops()) {
			if (s.getProducts().size() == 0)
				continue;

			i++;
			for (Product p : s.getProducts()) {
				p.setChecked(itemCheckedLists.get(i));
				i++;
			}
			i++;
		}
	}


	/**
	 * Deletes each product through the service, even for a temporary cart, then drops the matching
	 * shop from memory.
	 */
	public void removeShop(Shop shop) {
		for (int i = 0; i < shops.size(); i++) {
			Shop s = shops.get(i);
			if (s.getShopId().equals(shop.getShopId())) {
				// 1.服务器
				for (Product p : s.getProducts())
					service.delProduct(p.getProductId());
				// 2.内存
				shops.remove(s);
			}
		}
	}

	/**
	 * Only Product rows are handled. For a shop's only product, the footer, product and header
	 * rows are removed, highest index first so lower indices stay valid. Otherwise the product is
	 * deleted through the service and from its shop, and only its row goes.
	 */
	public void remove(int position) {
		if (itemLists.get(position) instanceof Product) {
			if (((Product) itemLists.get(position)).getShop()
					.getProducts().size() == 1) {
				itemLists.remove(position + 1);
				itemLists.remove(position);
				itemLists.remove(position - 1);

				itemCheckedLists.remove(position + 1);
				itemCheckedLists.remove(position);
				itemCheckedLists.remove(position - 1);
			} else {
				Product p = (Product) itemLists.get(position);
				// 1服务器
				service.delProduct(p.getProductId());
				// 2.内存
				p.getShop().getProducts().remove(p);
				itemLists.remove(position);
				itemCheckedLists.remove(position);
			}
		}
	}

	/**
	 * Maps a header row index to the shop's index among non-empty shops, where each shop takes
	 * size + 2 rows. With A(2) and B(1), index 4 gives 1; an index that is not a header returns
	 * the total row count.
	 */
	public int getShopPosition(int position) {
		int temp = 0;
		int shopPosition = 0;
		for (Shop s : getShops()) {
			if (s.getProducts().size() == 0)
				continue;

			if (temp == position) {
				return shopPosition;
			}

			temp++;
			shopPosition++;
			temp = temp + s.getProducts().size() + 1;
		}
		return temp;
	}

	

	public List<Shop> getShops() {
		return shops;
	}

	/**
	 * Both readers return the row flag at position, whatever the row type.
	 */
	public boolean isCheckedShop(int position) {
		return itemCheckedLists.get(position);
	}
	
	public boolean isCheckedProduct(int position) {
		return itemCheckedLists.get(position);
	}

	/**
	 * setCheckedProduct clears this when it changes a header flag; the next setCheckedShop then
	 * sets only the header and sets this back to true.
	 */
	private boolean ischangeProduct = true;
	/**
	 * position must hold a Shop row; with cascading on, rows position+1 to position+size get the
	 * same flag.
	 */
	public void setCheckedShop(int position, boolean checked) {
		itemCheckedLists.set(position, checked);
		
		if (ischangeProduct) {
			for (int i = position + 1; 
					i < ((Shop) itemLists.get(position)).getProducts().size() 
						+ position + 1; i++) {
				if (itemCheckedLists.get(i) != checked) {
					itemCheckedLists.set(i, checked);
				}
			}
		} else {
			ischangeProduct = true;
		}
	}

	/**
	 * Checking scans back to the nearest header and sets it to whether all of that shop's products
	 * are checked; unchecking clears a checked header. Example: header at 4, products at 5 and 6
	 * with 5 checked; checking 6 sets row 4 true.
	 */
	public void setCheckedProduct(int position, boolean checked) {
		itemCheckedLists.set(position, checked);
		
		if (checked) {
			for (int i = position - 1; i > -1; i--) {
				if (itemLists.get(i) instanceof Shop) {
					boolean temp = true;
					for (int j = i + 1; 
							j < ((Shop) itemLists.get(i)).getProducts().size() + i + 1; j++) {
						if (!itemCheckedLists.get(j)) {
							temp = false;
						}
					}
					if (itemCheckedLists.get(i) != temp) {
						itemCheckedLists.set(i, temp);
						ischangeProduct = false;
					}
					break;
				}
			}
		} else {
			for (int i = position - 1; i > -1; i--) {
				if (itemLists.get(i) instanceof Shop) {
					if (itemCheckedLists.get(i)) {
						itemCheckedLists.set(i, false);
						ischangeProduct = false;
					}
					break;
				}
			}
		}
	}
	
	/**
	 * A new shop is the product's own Shop object with its product list cleared. For a known shop
	 * the product is pointed at it, and a product equal per Product.equals gets the buy counts
	 * added (2 + 3 = 5) instead of a second entry.
	 */
	public void addPuduct2cart(Product product) {
		Shop haveShop = isHaveShop(product.getShop().getShopId());

		if (haveShop == null) {
			Shop newShop = product.getShop();		
			newShop.getProducts().clear();
			newShop.getProducts().add(product);
			getShops().add(newShop);
		} else {
			product.setShop(haveShop);
			
			List<Product> products = haveShop.getProducts();
			if (products.contains(product)) {
				Product p = products.get(products.indexOf(product));
				p.setProductbuyCount(p.getProductbuyCount()
						+ product.getProductbuyCount());
			} else {
				haveShop.getProducts().add(product);
			}
		}
	}

	/**
	 * Linear search by id; a null id returns null.
	 */
	public Shop isHaveShop(String shopId) {
		for (Shop shop : shops) {
			if (shopId == null)
				return null;
			if (shopId.equals(shop.getShopId())) {
				return shop;
			}
		}
		return null;
	}
	
	/**
	 * Only forwards to the service; in-memory products and counts stay unchanged.
	 */
	public void updateProductCount(int num, String productId, String shopId, String describle) {
		service.updateCount(num, productId, shopId, describle);
	}
	
	/**
	 * Empties memory only; nothing is deleted through the service.
	 */
	public void clear() {
		products.clear();
		shops.clear();
		itemCheckedLists.clear();
		itemLists.clear();
	}
	
	/**
	 * Counts shops, not products, so shops emptied by clearShopCart keep this false.
	 */
	public boolean isEmpty() {
		return shops.size() > 0 ? false : true;
	}
}
