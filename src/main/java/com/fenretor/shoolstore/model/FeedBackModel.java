/*
 * Holds one piece of user feedback as a Bmob record: its text, a type label, and the sender's
 * type, name, phone and school. Values are stored as given, with no checks.
 */
package com.fenretor.shoolstore.model;

import cn.bmob.v3.BmobObject;

public class FeedBackModel extends BmobObject {
	private static final long serialVersionUID = 1L;
	private String content;
	/**
	 * A String here, unlike the Integer userType of UserModel, so a value copied between them must
	 * be converted.
	 */
	private String userType;
	private String phoneNum;
	private String userName;
	private String schoolId;
	private String type;
	public void setContent(String content) {
		this.content = content;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getSchoolId() {
		return schoolId;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
