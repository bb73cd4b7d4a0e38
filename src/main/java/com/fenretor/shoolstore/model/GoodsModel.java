/*
 * Describes one goods item as a Bmob record, with its prices kept as strings, the school it
 * belongs to and a sort number. The @Expose marks choose the fields a Gson built with
 * excludeFieldsWithoutExposeAnnotation writes and reads, so selectCount goes into such JSON and
 * the selected flag does not.
 */
package com.fenretor.shoolstore.model;

import cn.bmob.v3.BmobObject;

import com.google.gson.annotations.Expose;

public class GoodsModel extends BmobObject {
	private static final long serialVersionUID = 1L;
	@Expose
	private String goodsName;
	@Expose
	private String goodsImg;
	@Expose
	private String briefDescrip;
	/**
	 * Prices are strings; Utility.stringToFloat turns one into a float and throws
	 * NumberFormatException on text that is not a number.
	 */
	@Expose
	private String salePrice;
	@Expose
	private String marketPrice;
	@Expose
	private String storeOrderPrice;
	@Expose
	private String categoryName;
	/**
	 * Boxed, so it is null when never set, and unboxing it then throws.
	 */
	@Expose
	private Integer orderNum;
	@Expose
	private String schoolId;
	@Expose
	private int selectCount;
	private boolean selected;
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getGoodsImg() {
		return goodsImg;
	}
	public String getBriefDescrip() {
		return briefDescrip;
	}
	public void setBriefDescrip(String briefDescrip) {
		this.briefDescrip = briefDescrip;
	}
	public String getSalePrice() {
		return salePrice;
	}
	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}
	public String getMarketPrice() {
		return marketPrice;
	}
	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}
	public String getStoreOrderPrice() {
		return storeOrderPrice;
	}
	public void setStoreOrderPrice(String storeOrderPrice) {
		this.storeOrderPrice = storeOrderPrice;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public Integer getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}
	public String getSchoolId() {
		return schoolId;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	public int getSelectCount() {
		return selectCount;
	}
	public void setSelectCount(int selectCount) {
		this.selectCount = selectCount;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
