/*
 * Gathers the full detail of one shop. Prices, average spend and star rating are ints, the open
 * and service flags are booleans, and the coordinates are doubles. The shop's comments and
 * discounts are lists of ShopCommentVO and ShopSaleVO. Each field has a plain getter and setter
 * with nothing computed, checked or copied, so a list passed to a setter is the same object the
 * getter later returns, and changes through either side are shared.
 */
package com.tortavan.app.vo;

import java.util.List;

public class ShopVO extends BaseVO{
	private int shop_id;//店铺id
	private String shop_name;//店铺名称
	private String shop_icon;//店铺图片
	/**
	 * Starts at 0 either way, because 0 is also the int default, so an unset minimum order price
	 * reads 0.
	 */
	private int shop_send_price=0;//起送价格
	private int shop_delivery_price;//配送费
	private String shop_avg_send_time;//平均送餐时间 
	/**
	 * Boolean, although the note speaks of 1 and 0; turning 1 into true and 0 into false is left
	 * to whoever fills the object. If it is never set it reads false, the same as closed.
	 */
	private boolean  shop_status ; // 1在营业，0不营业
	private boolean  shop_is_daofu;//是否可货到付款，0不是，1是
	private boolean   shop_is_fapiao;//是否可以开发票，0不是，1是
	private boolean  shop_is_quan;//是否使用电子券,0不是，1是
	/**
	 * Distance is held as ready-made text; it is not worked out from shop_lat and shop_long
	 * anywhere in this class.
	 */
	private String distance;//商家与用户的距离
	private String shop_desc;//商家简介
	private String shop_tel;//商家电话
	private int shop_avg_price;//人均
	private String menu_name; //菜系
	private String shop_address;//地址
	private String shop_business_hours;//营业时间
	private String shop_delivery_hours ;//配送时间
	/**
	 * Any int is accepted; an unset value reads 0, which is neither of the two listed codes.
	 */
	private int shop_send_type;// 1平台配送，2商家配送
	/**
	 * No range is kept on the rating; it defaults to 0 when never set.
	 */
	private int shop_star;
    /**
     * Both list fields start as null, not as empty lists, so callers must handle null before
     * iterating.
     */
    private List<ShopCommentVO> shop_comment_list;//商家评论
    private List<ShopSaleVO> shop_sale_list;//商家优惠
	
    /**
     * Unset coordinates read 0.0, which is also a real position, so a missing location cannot be
     * told apart from 0,0 by value alone.
     */
    private double shop_lat;
    private double shop_long;
    /**
     * The getter for this field is named isIsfavorite because the field name itself begins with
     * "is". JavaBeans introspection therefore reports the property as "isfavorite".
     */
    private boolean isfavorite;
	public int getShop_id() {
		return shop_id;
	}

	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getShop_icon() {
		return shop_icon;
	}

	public void setShop_icon(String shop_icon) {
		this.shop_icon = shop_icon;
	}

	public int getShop_send_price() {
		return shop_send_price;
	}

	public void setShop_send_price(int shop_send_price) {
		this.shop_send_price = shop_send_price;
	}

	public int getShop_delivery_price() {
		return shop_delivery_price;
	}

	public void setShop_delivery_price(int shop_delivery_price) {
		this.shop_delivery_price = shop_delivery_price;
	}

	public String getShop_avg_send_time() {
		return shop_avg_send_time;
	}

	public void setShop_avg_send_time(String shop_avg_send_time) {
		this.shop_avg_send_time = shop_avg_send_time;
	}

	/**
	 * Boolean getter in the "is" form, so bean tools see the property as shop_status.
	 */
	public boolean isShop_status() {
		return shop_status;
	}

	public void setShop_status(boolean shop_status) {
		this.shop_status = shop_status;
	}

	public boolean isShop_is_daofu() {
		return shop_is_daofu;
	}

	public void setShop_is_daofu(boolean shop_is_daofu) {
		this.shop_is_daofu = shop_is_daofu;
	}

	public boolean isShop_is_fapiao() {
		return shop_is_fapiao;
	}

	public void setShop_is_fapiao(boolean shop_is_fapiao) {
		this.shop_is_fapiao = shop_is_fapiao;
	}

	public boolean isShop_is_quan() {
		return shop_is_quan;
	}

	public void setShop_is_quan(boolean shop_is_quan) {
		this.shop_is_quan = shop_is_quan;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getShop_desc() {
		return shop_desc;
	}

	public void setShop_desc(String shop_desc) {
		this.shop_desc = shop_desc;
	}
	
	public String getShop_tel() {
		return shop_tel;
	}

	public void setShop_tel(String shop_tel) {
		this.shop_tel = shop_tel;
	}

	public int getShop_avg_price() {
		return shop_avg_price;
	}

	public void setShop_avg_price(int shop_avg_price) {
		this.shop_avg_price = shop_avg_price;
	}

	public String getMenu_name() {
		return menu_name;
	}

	public void setMenu_name(String menu_name) {
		this.menu_name = menu_name;
	}

	public String getShop_address() {
		return shop_address;
	}

	public void setShop_address(String shop_address) {
		this.shop_address = shop_address;
	}

	public String getShop_business_hours() {
		return shop_business_hours;
	}

	public void setShop_business_hours(String shop_business_hours) {
		this.shop_business_hours = shop_business_hours;
	}

	public String getShop_delivery_hours() {
		return shop_delivery_hours;
	}

	public void setShop_delivery_hours(String shop_delivery_hours) {
		this.shop_delivery_hours = shop_delivery_hours;
	}

	public int getShop_send_type() {
		return shop_send_type;
	}

	public void setShop_send_type(int shop_send_type) {
		this.shop_send_type = shop_send_type;
	}

	public List<ShopCommentVO> getShop_comment_list() {
		return shop_comment_list;
	}

	public void setShop_comment_list(List<ShopCommentVO> shop_comment_list) {
		this.shop_comment_list = shop_comment_list;
	}

	public List<ShopSaleVO> getShop_sale_list() {
		return shop_sale_list;
	}

	public void setShop_sale_list(List<ShopSaleVO> shop_sale_list) {
		this.shop_sale_list = shop_sale_list;
	}

	public double getShop_lat() {
		return shop_lat;
	}

	public void setShop_lat(double shop_lat) {
		this.shop_lat = shop_lat;
	}

	public double getShop_long() {
		return shop_long;
	}
	public void setShop_long(double shop_long) {
		this.shop_long = shop_long;
	}

    public boolean isIsfavorite() {
        return isfavorite;
    }

    public void setIsfavorite(boolean isfavorite) {
        this.isfavorite = isfavorite;
    }

	public int getShop_star() {
		return shop_star;
	}

	public void setShop_star(int shop_star) {
		this.shop_star = shop_star;
	}
	
	
}
