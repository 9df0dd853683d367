/*
 * Immutable record, filled only by its constructor, that ties one specification-combination string
 * to its id, unit price and stock count. The string uses the same name:value format that
 * Product.getAttValueGroup builds.
 */
package com.pritaria.buy.bean;

/**
 * 一个规格组合（"key:value,key:value"）对应的 id、价格和库存
 */
public class AttPriAndId {
	private String attValue;
	private double price;
	private String id;
	private int count;

	public AttPriAndId(String attValue, double price, String id, int count) {
		this.attValue = attValue;
		this.price = price;
		this.id = id;
		this.count = count;
	}

	public String getAttValue() {
		return attValue;
	}

	public double getPrice() {
		return price;
	}

	public String getId() {
		return id;
	}

	public int getCount() {
		return count;
	}
}
