/*
 * Immutable currency description fixed in the constructor; its id, name and symbol are exposed
 * through getters.
 */
package com.pritaria.buy.bean;

/**
 * 币种：名称、符号和汇率
 */
public class Currency {
	private int id;
	private String curname;
	private String mark;
	private float rate;

	public Currency(int id, String curname, String mark, float rate) {
		this.id = id;
		this.curname = curname;
		this.mark = mark;
		this.rate = rate;
	}

	public int getId() {
		return id;
	}

	public String getCurname() {
		return curname;
	}

	public String getMark() {
		return mark;
	}
}
