/*
 * Holds one buyer's rating of a store as a Bmob record: star scores for speed and quality, a
 * comment text, a send state, and the store and buyer it links. Values are only stored and
 * returned, with no checks on range, form or presence.
 */
package com.fenretor.shoolstore.model;

import cn.bmob.v3.BmobObject;

public class CusCommentModel extends BmobObject {
	private static final long serialVersionUID = 1L;
	private String storeId;
	private String storeUserId;
	/**
	 * Boxed Integer, so an unset rating stays null rather than 0, and unboxing it into an int then
	 * throws.
	 */
	private Integer speedStars;
	private Integer qualityStars;
	private String storeComment;
	private String buyerUserId;
	private String buyerName;
	private String sendState;
	private String buyerPhone;
	public String getStoreId() {
		return storeId;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	public String getStoreUserId() {
		return storeUserId;
	}
	public void setStoreUserId(String storeUserId) {
		this.storeUserId = storeUserId;
	}
	public Integer getSpeedStars() {
		return speedStars;
	}
	public void setSpeedStars(Integer speedStars) {
		this.speedStars = speedStars;
	}
	public Integer getQualityStars() {
		return qualityStars;
	}
	public void setQualityStars(Integer qualityStars) {
		this.qualityStars = qualityStars;
	}
	public String getStoreComment() {
		return storeComment;
	}
	public void setStoreComment(String storeComment) {
		this.storeComment = storeComment;
	}
	public void setBuyerUserId(String buyerUserId) {
		this.buyerUserId = buyerUserId;
	}
	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}
	public String getSendState() {
		return sendState;
	}
	public void setSendState(String sendState) {
		this.sendState = sendState;
	}
	public void setBuyerPhone(String buyerPhone) {
		this.buyerPhone = buyerPhone;
	}
}
