/*
 * Serializable owner record holding an id, name and telephone. The id and name are readable, while
 * the telephone is write-only through setTel.
 */
package com.pritaria.buy.bean;

import java.io.Serializable;

/**
 * 店主（商户负责人）。id 为所属商户的 id。
 */
public class Shoper implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String tel;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	/**
	 * 店主头像。服务器不提供头像地址，返回 null，界面显示默认头像。
	 */
	public String getUrl() {
		return null;
	}
}
