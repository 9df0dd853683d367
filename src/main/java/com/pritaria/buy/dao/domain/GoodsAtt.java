/*
 * One named product attribute and the list of values it can take; its identity is the name alone.
 */
package com.pritaria.buy.dao.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品的一种属性（如“颜色”）及其可选值。按名称判等。
 */
public class GoodsAtt implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Created once and returned live by getAttrValue, so callers fill it by adding to the returned
	 * list.
	 */
	private List<String> attrValue = new ArrayList<String>();

	public GoodsAtt(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<String> getAttrValue() {
		return attrValue;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GoodsAtt))
			return false;
		String n = ((GoodsAtt) o).name;
		return name == null ? n == null : name.equals(n);
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
}
