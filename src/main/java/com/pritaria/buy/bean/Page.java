/*
 * One page of results: total count, page size, current page and that page's items.
 */
package com.pritaria.buy.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页结果：总数、每页条数、当前页和本页数据（数据列表不为 null）。
 */
public class Page<T> {
	private int count;
	private int pageSize;
	private int curuentPage;
	private List<T> datas = new ArrayList<T>();

	public Page() {
	}

	/**
	 * The third argument is stored as the current page.
	 */
	public Page(int count, int pageSize, int start) {
		this.count = count;
		this.pageSize = pageSize;
		this.curuentPage = start;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCuruentPage() {
		return curuentPage;
	}

	public void setCuruentPage(int curuentPage) {
		this.curuentPage = curuentPage;
	}

	public List<T> getDatas() {
		return datas;
	}

	public void setDatas(List<T> datas) {
		// A null argument becomes a new empty list, so getDatas never returns null.
		this.datas = datas == null ? new ArrayList<T>() : datas;
	}
}
