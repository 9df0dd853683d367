/*
 * Home-screen entry record with id, type, area id and display order, plus an icon URL derived from
 * the id.
 */
package com.pritaria.buy.dao.domain;

import com.pritaria.buy.Constant;

/**
 * 首页的入口。type：1 其他地区，2 本地，10 问朋友。
 */
public class Home {
	private int id;
	private int type;
	private int areaId;
	private int order;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	/** 入口图标，如 id 3 对应 GYBY_HEAD_URL + "3.png" */
	public String getHeadUrl() {
		// Built on every call from the current id and two Constant values, so changing the id
		// changes the URL.
		return Constant.GYBY_HEAD_URL + id + Constant.SUF_FIX;
	}
}
