/*
 * Cart or favourites line item for one product in one specification. Identity comes from productId
 * plus productDescrible, and hashCode is built from the same two fields so hash-based collections
 * agree with equals. getAttValueGroup turns the chosen GoodsNorms into the server's string.
 * Serializing a Product also writes its Shop and its goodAttList entries.
 */
package com.pritaria.buy.bean;

import com.pritaria.buy.dao.domain.GoodsNorms;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车/收藏中的一件商品（某个规格）。按 productId + productDescrible 判等，
 * 相同的一行在购物车中合并。
 */
public class Product implements Serializable {
	private static final long serialVersionUID = 1L;

	private String productId;
	private String productName;
	/** 规格描述，如 "颜色/红,尺码/L" */
	private String productDescrible;
	private double productPrice;
	/**
	 * Quantity the user wants, kept separate from count, which is the stock on hand.
	 */
	private int productbuyCount;
	/** 库存 */
	private int count;
	/** 规格组合的 id */
	private String attId;
	private String storeId;
	private String date;
	private int gId;
	/**
	 * Selection flag; it is not part of equals, so two lines that differ only here are equal.
	 */
	private boolean checked;
	private Shop shop;
	/** 已选的规格，没有 setter */
	private List<GoodsNorms> goodAttList = new ArrayList<GoodsNorms>();

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDescrible() {
		return productDescrible;
	}

	public void setProductDescrible(String productDescrible) {
		this.productDescrible = productDescrible;
	}

	public double getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(double productPrice) {
		this.productPrice = productPrice;
	}

	public int getProductbuyCount() {
		return productbuyCount;
	}

	public void setProductbuyCount(int productbuyCount) {
		this.productbuyCount = productbuyCount;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getAttId() {
		return attId;
	}

	public void setAttId(String attId) {
		this.attId = attId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getgId() {
		return gId;
	}

	public void setgId(int gId) {
		this.gId = gId;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public Shop getShop() {
		return shop;
	}

	public void setShop(Shop shop) {
		this.shop = shop;
	}

	/**
	 * Returns the live list, so callers add the chosen specifications through it directly.
	 */
	public List<GoodsNorms> getGoodAttList() {
		return goodAttList;
	}

	/**
	 * 已选规格组合成服务器的格式 "name:value,name:value"（按列表顺序）。
	 */
	public String getAttValueGroup() {
		// For example, entries named 颜色 with value 红 and 尺码 with value L give "颜色:红,尺码:L"; an
		// empty list gives "".
		StringBuilder sb = new StringBuilder();
		for (GoodsNorms norms : goodAttList) {
			if (sb.length() > 0)
				sb.append(",");
			sb.append(norms.getName()).append(":").append(norms.getValue());
		}
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Product))
			return false;
		Product p = (Product) o;
		// Price, quantity, stock and checked are ignored, so the same id with "颜色/红" matches
		// however many are bought.
		return eq(productId, p.productId) && eq(productDescrible, p.productDescrible);
	}

	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		// Null fields hash as 0, mirroring eq, which treats two nulls as equal.
		return 31 * (productId == null ? 0 : productId.hashCode())
				+ (productDescrible == null ? 0 : productDescrible.hashCode());
	}
}
