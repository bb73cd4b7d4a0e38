/*
 * Holds a city's name as a Bmob record; its inherited objectId identifies the city.
 */
package com.fenretor.shoolstore.model;

import cn.bmob.v3.BmobObject;

public class CityModel extends BmobObject {
	private static final long serialVersionUID = 1L;
	private String cityName;
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
