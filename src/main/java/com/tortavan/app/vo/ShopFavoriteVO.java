/*
 * Holds one shop entry as plain text. Every field, including the prices and the 0/1 flags, is a
 * String with a matching getter and setter. Nothing is parsed, checked or converted, so values
 * come back exactly as they were set.
 */
package com.tortavan.app.vo;

public class ShopFavoriteVO extends BaseVO{

	/**
	 * Text here, while ShopVO keeps the shop id as an int, so matching the two objects needs a
	 * conversion.
	 */
	private String shop_id;//店铺id
	private String shop_icon;//店铺图片
	private String shop_name;//店铺名称
	/**
	 * Both prices are Strings, so a value that is not a number is stored without complaint.
	 */
	private String shop_send_price;//起送价格
	private String shop_delivery_price;//配送费
	private String shop_avg_send_time;//平均送餐时间
	/**
	 * Each flag stays null until set, not "0", so a test that only checks for "1" treats an unset
	 * flag as no.
	 */
	private String shop_is_quan;//是否使用电子券,0不是，1是
	private String shop_is_daofu;//是否可货到付款，0不是，1是
	private String shop_is_fapiao;//是否可以开发票，0不是，1是
    /**
     * The same open/closed fact is a boolean in ShopVO; here it is the text "1" or "0".
     */
    private String shop_status ; // 1在营业，0不营业

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_icon() {
		return shop_icon;
	}

	public void setShop_icon(String shop_icon) {
		this.shop_icon = shop_icon;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getShop_send_price() {
		return shop_send_price;
	}

	public void setShop_send_price(String shop_send_price) {
		this.shop_send_price = shop_send_price;
	}

	public String getShop_delivery_price() {
		return shop_delivery_price;
	}

	public void setShop_delivery_price(String shop_delivery_price) {
		this.shop_delivery_price = shop_delivery_price;
	}

	public String getShop_avg_send_time() {
		return shop_avg_send_time;
	}

	public void setShop_avg_send_time(String shop_avg_send_time) {
		this.shop_avg_send_time = shop_avg_send_time;
	}

	public String getShop_is_quan() {
		return shop_is_quan;
	}

	public void setShop_is_quan(String shop_is_quan) {
		this.shop_is_quan = shop_is_quan;
	}

	public String getShop_is_daofu() {
		return shop_is_daofu;
	}

	public void setShop_is_daofu(String shop_is_daofu) {
		this.shop_is_daofu = shop_is_daofu;
	}

	public String getShop_is_fapiao() {
		return shop_is_fapiao;
	}

	public void setShop_is_fapiao(String shop_is_fapiao) {
		this.shop_is_fapiao = shop_is_fapiao;
	}

    public String getShop_status() {
        return shop_status;
    }

    public void setShop_status(String shop_status) {
        this.shop_status = shop_status;
    }
}
