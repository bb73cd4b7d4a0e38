/*
 * Links a school's name to the objectId of its city, kept as a plain String field rather than a
 * Bmob pointer.
 */
package com.fenretor.shoolstore.model;

import cn.bmob.v3.BmobObject;

public class SchoolModel extends BmobObject {
	private static final long serialVersionUID = 1L;
	private String schoolName;
	private String cityId;
	public String getSchoolName() {
		return schoolName;
	}
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
}
