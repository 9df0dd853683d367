/*
 * Immutable pair of a numeric menu type and its display name, both fixed at construction.
 */
package com.pritaria.buy.bean;

/**
 * 商户详情页的菜单项
 */
public class Menu {
	private int type;
	private String name;

	public Menu(int type, String name) {
		this.type = type;
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}
}
