/*
 * Bmob-persisted record for a building area: its display name, a string of building names and the
 * id of the school it belongs to. It has only getters and setters.
 */
package com.fenretor.shoolstore.model;

import cn.bmob.v3.BmobObject;

public class BuildAreaModel extends BmobObject {
	private static final long serialVersionUID = 1L;
	private String buildAreaName;
    private String buildNameStrs;
    /**
     * Links the area to a school by id string rather than by a Bmob pointer.
     */
    private String schoolId;
	public String getSchoolId() {
		return schoolId;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	public String getBuildAreaName() {
		return buildAreaName;
	}
	public void setBuildAreaName(String buildAreaName) {
		this.buildAreaName = buildAreaName;
	}
	public String getBuildNameStrs() {
		return buildNameStrs;
	}
	public void setBuildNameStrs(String buildNameStrs) {
		this.buildNameStrs = buildNameStrs;
	}
}
