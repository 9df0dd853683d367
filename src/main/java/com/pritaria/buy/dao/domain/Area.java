/*
 * Serializable region node. father holds the parent area's id, forming a tree whose depth level
 * records. It also carries coordinates, a visiable value and ywbs.
 */
package com.pritaria.buy.dao.domain;

import java.io.Serializable;

/**
 * 地区。level：1 市，2 区县/镇，3 街道。按 id 判等。
 */
public class Area implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private int father;
	private String name;
	private double lat;
	private double lng;
	private int level;
	private int visiable;
	/** 业务代码 */
	private String ywbs;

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

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getVisiable() {
		return visiable;
	}

	public void setVisiable(int visiable) {
		this.visiable = visiable;
	}

	public String getYwbs() {
		return ywbs;
	}

	public void setYwbs(String ywbs) {
		this.ywbs = ywbs;
	}

	@Override
	public boolean equals(Object o) {
		// A null or non-Area argument fails the instanceof test and gives false. Two areas with id
		// 5 are equal even if their names differ.
		return o instanceof Area && ((Area) o).id == id;
	}

	@Override
	public int hashCode() {
		// The id itself is the hash, which matches equals.
		return id;
	}

	/** 地址选择列表（ArrayAdapter）显示的就是它，所以只给名称 */
	@Override
	public String toString() {
		return name;
	}
}
