/*
 * Mutable record for one merchant outlet: id and parent id, address, contact text, price,
 * distance, map coordinates and an area. Fields are plain storage with no validation. tel and
 * remark can be written but not read back here, and dist can only be read.
 */
package com.pritaria.buy.dao.domain;

/**
 * 渠道（商户网点）
 */
public class Channel {
	private int id;
	private int father;
	private String name;
	private String detailAdd;
	private String tel;
	private String remark;
	/** 价格，服务器没有给出时为 "" */
	private String price = "";
	private String dist;
	/**
	 * Latitude and longitude stay 0.0 until set, so an unset position reads as 0,0 rather than as
	 * missing.
	 */
	private double lat;
	private double lng;
	private int gId;
	private Area area;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFather() {
		return father;
	}

	public void setFather(int father) {
		this.father = father;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDetailAdd() {
		return detailAdd;
	}

	public void setDetailAdd(String detailAdd) {
		this.detailAdd = detailAdd;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDist() {
		return dist;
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

	public int getgId() {
		return gId;
	}

	public void setgId(int gId) {
		this.gId = gId;
	}

	public Area getArea() {
		return area;
	}

	public void setArea(Area area) {
		this.area = area;
	}
}
