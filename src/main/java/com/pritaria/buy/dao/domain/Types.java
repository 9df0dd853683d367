/*
 * Category record that links each node to its parent through fatherid, with a depth level and an
 * item count that stay 0 unless set. Identity is the id alone, so it works as a map key or set
 * element even when names differ.
 */
package com.pritaria.buy.dao.domain;

import java.io.Serializable;

/**
 * 商品类目。fatherid 为 0 的是一级类目。按 id 判等。
 */
public class Types implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private int fatherid;
	private String name;
	private String ywbs;
	private int level;
	/** 该类目下的商品数 */
	private int count;

	public Types() {
	}

	public Types(int id, int father, String name) {
		this.id = id;
		this.fatherid = father;
		this.name = name;
	}

	/**
	 * ywbs can only be set here; the other constructors leave it null.
	 */
	public Types(int id, int father, String name, String ywbs) {
		this(id, father, name);
		this.ywbs = ywbs;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFatherid() {
		return fatherid;
	}

	public void setFatherid(int fatherid) {
		this.fatherid = fatherid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getYwbs() {
		return ywbs;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Types && ((Types) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		// Leaves out ywbs and count.
		return "Types [id=" + id + ", fatherid=" + fatherid + ", name=" + name + ", level=" + level + "]";
	}
}
