/*
 * Mutable user record holding mobile, password, nickname, sex, SMS code, session id, avatar
 * address and favourite-goods count. Each field has a plain getter and setter with no checks.
 */
package com.pritaria.buy.bean;

/**
 * 用户
 */
public class User {
	private String mobile;
	private String password;
	private String nickName;
	private String sex;
	/** 短信验证码 */
	private String mcapt;
	/**
	 * Null until setSessionId is called; nothing here validates the value.
	 */
	private String sessionId;
	private String imgUrl;
	/**
	 * Starts at 0 and changes only through setFavGoodCount.
	 */
	private int favGoodCount;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getMcapt() {
		return mcapt;
	}

	public void setMcapt(String mcapt) {
		this.mcapt = mcapt;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getFavGoodCount() {
		return favGoodCount;
	}

	public void setFavGoodCount(int favGoodCount) {
		this.favGoodCount = favGoodCount;
	}
}
