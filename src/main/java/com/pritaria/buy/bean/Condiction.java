/*
 * Holds a group of filter values: class, shop, brand, name and shop-location strings, plus integer
 * class type, local type and start value, and a list of integer serve ids. Instances are built
 * either empty or through the all-fields constructor, then adjusted through setters.
 */
package com.pritaria.buy.bean;

import java.util.ArrayList;
import java.util.List;

public class Condiction {
	/**
	 * City and class levels share the same numbers 1 to 3, so an int alone does not tell which
	 * scale it belongs to.
	 */
	public static final int ONE_CITY_LEVEL = 1;
	public static final int TWO_CITY_LEVEL = 2;
	public static final int THREE_CITY_LEVEL = 3;
	public static final int ONE_CLASS_LEVEL = 1;
	public static final int TWO_CLASS_LEVEL = 2;
	public static final int THREE_CLASS_LEVEL = 3;

	private String classId;
	private String shopId;
	private int classType = 0;
	private String brandId;
	private int start = 0;
	/**
	 * Has no setter, so callers add or remove ids through the list returned by getServes. Both
	 * constructors leave it empty.
	 */
	private List<Integer> serves = new ArrayList<Integer>();

	private int localType = 0;
	private String name;

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public int getClassType() {
		return classType;
	}

	public void setClassType(int classType) {
		this.classType = classType;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public List<Integer> getServes() {
		return serves;
	}

	public int getLocalType() {
		return localType;
	}

	public void setLocalType(int localType) {
		this.localType = localType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShopLocal() {
		return shopLocal;
	}

	public void setShopLocal(String shopLocal) {
		this.shopLocal = shopLocal;
	}

	private String shopLocal;

	public Condiction(String classId, String shopId, int classType,
			String brandId, int start, int localType, String name,String shopLocal) {
		super();
		this.classId = classId;
		this.shopId = shopId;
		this.classType = classType;
		this.brandId = brandId;
		this.start = start;
		this.localType = localType;
		this.name = name;
		this.shopLocal = shopLocal;
	}

	public Condiction() {
		super();
	}

}
