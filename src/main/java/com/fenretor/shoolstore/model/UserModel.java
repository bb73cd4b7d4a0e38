/*
 * Extends the Bmob user with this app's profile: a location of city, school and building area,
 * each held as an id and a display name, plus building and door numbers, gender, a user type and
 * the user's own store as id and name. Each pair is two independent fields, so code that changes
 * an id must also set the matching name. BmobUser.getCurrentUser(context, UserModel.class) returns
 * the signed-in user as this type with these fields.
 */
package com.fenretor.shoolstore.model;

import cn.bmob.v3.BmobUser;

public class UserModel extends BmobUser {
	private static final long serialVersionUID = 1L;
	private String cityId;
	private String city;
	private String schoolId;
	private String school;
	private String buildAreaId;
	private String buildArea;
	private String buildNum;
	private String doorNum;
	private String gender;
	/**
	 * Boxed Integer, so it is null when never set; unboxing it, as in comparing with an int, then
	 * throws.
	 */
	private Integer userType;
	private String storeId;
	private String myStoreName;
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
	public String getBuildNum() {
		return buildNum;
	}
	public void setBuildNum(String buildNum) {
		this.buildNum = buildNum;
	}
	public String getDoorNum() {
		return doorNum;
	}
	public void setDoorNum(String doorNum) {
		this.doorNum = doorNum;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public Integer getUserType() {
		return userType;
	}
	public void setUserType(Integer userType) {
		this.userType = userType;
	}
	public String getStoreId() {
		return storeId;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	public String getMyStoreName() {
		return myStoreName;
	}
	public void setMyStoreName(String myStoreName) {
		this.myStoreName = myStoreName;
	}
}
