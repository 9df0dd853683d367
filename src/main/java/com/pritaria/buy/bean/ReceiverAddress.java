/*
 * Serializable receiver address holding a contact name, phone, detailed address, the Area it lies
 * in, a default flag and an ordering number. The nested Area is serializable too, so the whole
 * object serializes together.
 */
package com.pritaria.buy.bean;

import com.pritaria.buy.dao.domain.Area;

import java.io.Serializable;

/**
 * 收货地址
 */
public class ReceiverAddress implements Serializable {
	private static final long serialVersionUID = 1L;

	private String addressId;
	private String receiverPersonName;
	private String phone;
	/** 详细地址 */
	private String address;
	private Area area;
	/**
	 * Its accessors are isDefault and setDefault, the bean-style pair for a boolean.
	 */
	private boolean isDefault;
	private int order;

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getReceiverPersonName() {
		return receiverPersonName;
	}

	public void setReceiverPersonName(String receiverPersonName) {
		this.receiverPersonName = receiverPersonName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Area getArea() {
		return area;
	}

	public void setArea(Area area) {
		this.area = area;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
