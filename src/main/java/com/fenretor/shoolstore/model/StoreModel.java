/*
 * Bmob-persisted record for one store: its name, image, phone, sale type, owner ratings, online
 * state and location. The location is held both as ids and as display strings for city, school and
 * building area, plus building and door numbers. Goods are attached through a Bmob relation rather
 * than a list field. It has only getters and setters, so every rule about these values lives in
 * the code that fills them.
 */
package com.fenretor.shoolstore.model;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobRelation;

public class StoreModel extends BmobObject{

	private static final long serialVersionUID = 1L;
	private String storeName;
	private String storeImg;
	private String storePhoneNum;
	private String storeSaleType;
	/**
	 * Rating counters use boxed Integer, so an unset value reads back as null rather than 0;
	 * unboxing without a check can throw.
	 */
	private Integer ownerSpeed;
	private Integer ownerQuality;
	private Integer isOnline ;
	//上次在线时间戳
	private String lastOnline ,ownerUserId,minBuySum,cityId,city,schoolId,school,buildAreaId,buildArea,storeBuildNum,storeDoorNum,headerTitle;
	/**
	 * Primitive int, so unlike the Integer fields it is 0 when never set.
	 */
	private int headerId;
	private Integer refuseCount;
	/**
	 * Many-to-many link to goods objects; as a Bmob relation it is not filled in when the store
	 * itself is fetched.
	 */
	private BmobRelation storeGoods;
	public Integer getRefuseCount() {
		return refuseCount;
	}
	public void setRefuseCount(Integer refuseCount) {
		this.refuseCount = refuseCount;
	}
	public String getOwnerUserId() {
		return ownerUserId;
	}
	public void setOwnerUserId(String ownerUserId) {
		this.ownerUserId = ownerUserId;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getStoreImg() {
		return storeImg;
	}
	public void setStoreImg(String storeImg) {
		this.storeImg = storeImg;
	}
	
	public String getStorePhoneNum() {
		return storePhoneNum;
	}
	public void setStorePhoneNum(String storePhoneNum) {
		this.storePhoneNum = storePhoneNum;
	}
	public String getStoreSaleType() {
		return storeSaleType;
	}
	public void setStoreSaleType(String storeSaleType) {
		this.storeSaleType = storeSaleType;
	}
	public Integer getOwnerSpeed() {
		return ownerSpeed;
	}
	public void setOwnerSpeed(Integer ownerSpeed) {
		this.ownerSpeed = ownerSpeed;
	}
	public Integer getOwnerQuality() {
		return ownerQuality;
	}
	public void setOwnerQuality(Integer ownerQuality) {
		this.ownerQuality = ownerQuality;
	}
	public Integer getIsOnline() {
		return isOnline;
	}
	public void setIsOnline(Integer isOnline) {
		this.isOnline = isOnline;
	}
	public String getMinBuySum() {
		return minBuySum;
	}
	public void setMinBuySum(String minBuySum) {
		this.minBuySum = minBuySum;
	}
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getSchoolId() {
		return schoolId;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	public String getSchool() {
		return school;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public String getBuildAreaId() {
		return buildAreaId;
	}
	public void setBuildAreaId(String buildAreaId) {
		this.buildAreaId = buildAreaId;
	}
	public String getBuildArea() {
		return buildArea;
	}
	public void setBuildArea(String buildArea) {
		this.buildArea = buildArea;
	}
	public String getStoreBuildNum() {
		return storeBuildNum;
	}
	public void setStoreBuildNum(String storeBuildNum) {
		this.storeBuildNum = storeBuildNum;
	}
	public String getStoreDoorNum() {
		return storeDoorNum;
	}
	public void setStoreDoorNum(String storeDoorNum) {
		this.storeDoorNum = storeDoorNum;
	}
	public int getHeaderId() {
		return headerId;
	}
	public void setHeaderId(int headerId) {
		this.headerId = headerId;
	}
	public String getHeaderTitle() {
		return headerTitle;
	}
	public void setHeaderTitle(String headerTitle) {
		this.headerTitle = headerTitle;
	}
	public BmobRelation getStoreGoods() {
		return storeGoods;
	}
	public void setStoreGoods(BmobRelation storeGoods) {
		this.storeGoods = storeGoods;
	}
	public String getLastOnline() {
		return lastOnline;
	}
	public void setLastOnline(String lastOnline) {
		this.lastOnline = lastOnline;
	}
}
