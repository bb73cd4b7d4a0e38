/*
 * Describes one order as a plain Serializable object, not a Bmob record, so it can travel whole
 * through Java serialization or, since every field carries @Expose, through an expose-only Gson.
 * It gathers the store's side (ids, name, logo, phone, speed and quality scores), the buyer's side
 * (id, name, phone, address) and the order itself (price, goods as JSON text, time, state and
 * message type). Nothing is checked on set.
 */
package com.fenretor.shoolstore.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;

public class OrderModel implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String orderId;
	@Expose
	private String storeId;
	@Expose
	private String storeUserId;
	@Expose
	private String storeName;
	@Expose
	private String storeLogo;
	@Expose
	private String storePhone;
	/**
	 * Primitive int, unlike the Integer stars of CusCommentModel, so a missing value reads as 0,
	 * not null.
	 */
	@Expose
	private int ownerSpeed;
	@Expose
	private int ownerQuality;
	@Expose
	private String buyUserId;
	@Expose
	private String buyUserName;
	@Expose
	private String buyUserPhone;
	@Expose
	private String buyUserAddress;
	/**
	 * A string like the GoodsModel prices; Utility.stringToFloat parses it and throws on text that
	 * is not a number.
	 */
	@Expose
	private String orderPrice;
	/**
	 * The ordered goods are held as one JSON text, not a list, so a reader must parse it back
	 * itself.
	 */
	@Expose
	private String orderGoodsJson;
	/**
	 * TimeUtil.getMessageTime takes this long and reads it through new Date(time) as epoch
	 * milliseconds.
	 */
	@Expose
	private long orderTime;
	/**
	 * A plain int code whose values are not defined here; it defaults to 0.
	 */
	@Expose
	private int orderState;
	@Expose
	private int msgType;
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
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
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getStoreLogo() {
		return storeLogo;
	}
	public void setStoreLogo(String storeLogo) {
		this.storeLogo = storeLogo;
	}
	public void setStorePhone(String storePhone) {
		this.storePhone = storePhone;
	}
	public int getOwnerSpeed() {
		return ownerSpeed;
	}
	public void setOwnerSpeed(int ownerSpeed) {
		this.ownerSpeed = ownerSpeed;
	}
	public int getOwnerQuality() {
		return ownerQuality;
	}
	public void setOwnerQuality(int ownerQuality) {
		this.ownerQuality = ownerQuality;
	}
	public String getBuyUserId() {
		return buyUserId;
	}
	public void setBuyUserId(String buyUserId) {
		this.buyUserId = buyUserId;
	}
	public String getBuyUserName() {
		return buyUserName;
	}
	public void setBuyUserName(String buyUserName) {
		this.buyUserName = buyUserName;
	}
	public String getBuyUserPhone() {
		return buyUserPhone;
	}
	public void setBuyUserPhone(String buyUserPhone) {
		this.buyUserPhone = buyUserPhone;
	}
	public String getBuyUserAddress() {
		return buyUserAddress;
	}
	public void setBuyUserAddress(String buyUserAddress) {
		this.buyUserAddress = buyUserAddress;
	}
	public String getOrderPrice() {
		return orderPrice;
	}
	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}
	public String getOrderGoodsJson() {
		return orderGoodsJson;
	}
	public void setOrderGoodsJson(String orderGoodsJson) {
		this.orderGoodsJson = orderGoodsJson;
	}
	public long getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}
	public int getOrderState() {
		return orderState;
	}
	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
}
