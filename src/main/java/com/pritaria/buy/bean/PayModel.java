/*
 * Serializable id-name pair for a payment option. The empty constructor plus setters let it be
 * filled field by field. It travels inside Shop's payModels list.
 */
package com.pritaria.buy.bean;

import java.io.Serializable;

/**
 * 支付方式：302201 预付，302202 全款
 */
public class PayModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public PayModel() {
	}

	public PayModel(String id, String name) {
		this.id = id;
		this.name = name;
	}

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
}
