/*
 * Serializable goods record holding price, unit, brand, category, shop, an attribute list and a
 * count, mostly through plain getters and setters. The image URL is not stored whole. It is built
 * from a prefix plus the id, so it follows later setId calls.
 */
package com.pritaria.buy.dao.domain;

import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.utils.ServerAddress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Goods implements Serializable{
	/**
	 * Part of the Java serialized form; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -4017159369591321441L;

	private int id;
	
	private Brand brand;
	
	private Types types;
	
	/* 商品名称 */
	private String name;
	
	private float price;

	private String unit;

	private String remark;
	/**商品参数*/
	private String params;
	
	private String bCode;
	
	/**
	 * Starts empty and has no setter; getAttList hands out this same list, so callers add
	 * attributes in place.
	 */
	private List<GoodsAtt> attList = new ArrayList<GoodsAtt>();
	
	/**
	 * Only a prefix: getImgUrl appends the id and ".png", so with id 42 it yields the prefix
	 * followed by "42.png". setImgUrl therefore needs a prefix, not a full URL.
	 */
	private String imgUrl = ServerAddress.of("http://203.0.113.1/ServiceDemo/img/t1_");
	
	private int count;
	
	private int gId;
	
	private Shop shop;
	
	public Goods() {
		super();
	}



	public Goods(int id, Brand brand, Types types, String name, float price,
			String unit, String remark, String params) {
		super();
		this.id = id;
		this.name = name;
		this.brand = brand;
		this.types = types;
		this.price = price;
		this.unit = unit;
		this.remark = remark;
		this.params = params;
	}

	/**
	 * Leaves id at 0, so getImgUrl ends in "0.png" until setId is called.
	 */
	public Goods(String name, String remark, String params,
			String bCode) {
		super();
		this.name = name;
		this.remark = remark;
		this.params = params;
		this.bCode = bCode;
	}

	public String getbCode() {
		return bCode;
	}

	public void setbCode(String bCode) {
		this.bCode = bCode;
	}

	public List<GoodsAtt> getAttList() {
		return attList;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getImgUrl() {
		return imgUrl + id + ".png";
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public Brand getBrand() {
		return brand;
	}

	public void setBrand(Brand brand) {
		this.brand = brand;
	}



	public Types getTypes() {
		return types;
	}



	public void setTypes(Types types) {
		this.types = types;
	}



	public int getCount() {
		return count;
	}



	/**
	 * Omits imgUrl and isAllowBy; brand, shop and types print through their own toString.
	 */
	@Override
	public String toString() {
		return "Goods [id=" + id + ", gId=" + gId + ", brand=" + brand
				+ ", shop=" + shop + ", types=" + types + ", name=" + name
				+ ", price=" + price + ", unit=" + unit + ", remark=" + remark
				+ ", params=" + params + ", bCode=" + bCode + ", attList="
				+ attList + ", count=" + count + "]";
	}



	public void setCount(int count) {
		this.count = count;
	}



	public int getgId() {
		return gId;
	}



	public void setgId(int gId) {
		this.gId = gId;
	}



	public Shop getShop() {
		return shop;
	}



	public void setShop(Shop shop) {
		this.shop = shop;
	}
	
	/**
	 * Stays false unless setAllowBy is called.
	 */
	private boolean isAllowBy = false;

	public boolean isAllowBy() {
		return isAllowBy;
	}

	public void setAllowBy(boolean isAllowBy) {
		this.isAllowBy = isAllowBy;
	}
}
