/*
 * Carries one shop discount: an int id, an int type code and a description, with plain accessors
 * and no validation.
 */
package com.tortavan.app.vo;

public class ShopSaleVO extends BaseVO{

	private  int shop_sale_id;//优惠ID
	/**
	 * The setter takes any int, so codes outside 1 to 4 are kept as given, and an unset type reads
	 * 0.
	 */
	private  int shop_sale_type;//优惠类型 1首推活动，2返现优惠，3新用户返配送费，4新用户返现
	private String shop_sale_desc;//优惠描述
	public int getShop_sale_id() {
		return shop_sale_id;
	}
	public void setShop_sale_id(int shop_sale_id) {
		this.shop_sale_id = shop_sale_id;
	}
	public int getShop_sale_type() {
		return shop_sale_type;
	}
	public void setShop_sale_type(int shop_sale_type) {
		this.shop_sale_type = shop_sale_type;
	}
	public String getShop_sale_desc() {
		return shop_sale_desc;
	}
	public void setShop_sale_desc(String shop_sale_desc) {
		this.shop_sale_desc = shop_sale_desc;
	}
	
	
}
