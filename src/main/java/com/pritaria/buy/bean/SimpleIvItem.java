/*
 * Plain holder for a title, a URL string and an int resource ID, with getters and setters only.
 */
package com.pritaria.buy.bean;

public class SimpleIvItem {
	//标题
	private String titleString;
	//url
	private String urlString;
	//资源文件ID
	private int resInt;

	public String getTitleString() {
		return titleString;
	}

	public void setTitleString(String titleString) {
		this.titleString = titleString;
	}

	/**
	 * 0 when never set.
	 */
	public int getResInt() {
		return resInt;
	}

	public void setResInt(int resInt) {
		this.resInt = resInt;
	}

	public String getUrlString() {
		return urlString;
	}

	public void setUrlString(String urlString) {
		this.urlString = urlString;
	}
	
}
