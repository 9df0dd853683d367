/*
 * Mutable name/value pair for one chosen specification; both fields are null until set.
 */
package com.pritaria.buy.dao.domain;

import java.io.Serializable;

/**
 * 已选的一项规格：属性名和所选的值
 */
public class GoodsNorms implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
