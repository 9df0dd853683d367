/*
 * Shop record with a location. Lat and lng are kept as doubles, and getLatLng wraps them in a new
 * AMap LatLng on every call. compareTo orders by distance, so sorting puts the nearest shop first,
 * while equals and hashCode use only shopId. Products, serves and payModels are live lists created
 * empty and filled through their getters.
 */
package com.pritaria.buy.bean;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商户。作为 intent extra 传递，所以成员都要可序列化。按 shopId 判等，按距离排序。
 */
public class Shop implements Serializable, Comparable<Shop> {
	private static final long serialVersionUID = 1L;

	private String shopId;
	private String shopName;
	private String shopAddress;
	/** 所属品牌（父级）id */
	private String father;
	private double lat;
	private double lng;
	/** 距离（米） */
	private float distance;
	private String dist;
	private double price;
	private String times;
	private String location;
	private int gId;
	private Shoper shoper;
	/** 没有 setter，始终为 null */
	private Serve serve;
	/**
	 * These lists are never null; callers add to them directly since there are no setters.
	 */
	private List<Product> products = new ArrayList<Product>();
	private List<Serve> serves = new ArrayList<Serve>();
	private List<PayModel> payModels = new ArrayList<PayModel>();

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}

	public String getFather() {
		return father;
	}

	public void setFather(String father) {
		this.father = father;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public LatLng getLatLng() {
		return new LatLng(lat, lng);
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public void setDist(String dist) {
		this.dist = dist;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getgId() {
		return gId;
	}

	public void setgId(int gId) {
		this.gId = gId;
	}

	public Shoper getShoper() {
		return shoper;
	}

	public void setShoper(Shoper shoper) {
		this.shoper = shoper;
	}

	public Serve getServe() {
		return serve;
	}

	public List<Product> getProducts() {
		return products;
	}

	public List<Serve> getServes() {
		return serves;
	}

	public List<PayModel> getPayModels() {
		return payModels;
	}

	@Override
	public int compareTo(Shop another) {
		// Ascending by distance in metres, so 120 sorts before 950. Float.compare also gives NaN a
		// fixed place. Two shops at equal distance return 0 even when their shopIds differ.
		return Float.compare(distance, another.distance);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Shop))
			return false;
		String id = ((Shop) o).shopId;
		// Distance, name and coordinates are ignored. A null shopId equals only another null
		// shopId.
		return shopId == null ? id == null : shopId.equals(id);
	}

	@Override
	public int hashCode() {
		// Consistent with equals: the same shopId gives the same hash, and null hashes to 0.
		return shopId == null ? 0 : shopId.hashCode();
	}

}
