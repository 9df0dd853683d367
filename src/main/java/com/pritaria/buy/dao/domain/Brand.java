/*
 * Immutable, serializable brand value holding only an id and a name, both fixed at construction
 * since no setters exist.
 */
package com.pritaria.buy.dao.domain;

import java.io.Serializable;

/**
 * 品牌
 */
public class Brand implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public Brand(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
