/*
 * Holds one shop review filled through setters. Only the review text can be read back. The id,
 * user, nickname, order number and time fields are write-only through their setters.
 */
package com.pritaria.buy.bean;

/**
 * 商户评论
 */
public class Comment {
	private int id;
	private int userId;
	private String nickName;
	private String orderNo;
	private String time;
	private String comment;

	public void setId(int id) {
		this.id = id;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * 评论者头像。服务器不提供头像地址，返回 null，界面显示默认图。
	 */
	public String getUrl() {
		return null;
	}
}
