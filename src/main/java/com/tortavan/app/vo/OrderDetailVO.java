/*
 * Holds the full detail of one order: ids for the order and its shop, the shop name and phone, and
 * the order time. It also holds money amounts, status, payment type, delivery address and phone,
 * invoice title, remark and the ordered food list. Getters and setters only copy values in and
 * out, with no checks, defaults or derived fields, so any total or status logic lives with the
 * caller. Boolean fields use getters named is plus the field name, which gives names such as
 * isIs_comment.
 */
package com.tortavan.app.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable, so Java serialization of an instance succeeds only if every field value
 * is serializable; the String, int and boolean fields are, and food_list also depends on its list
 * and FoodShopDish elements.
 */
public class OrderDetailVO implements Serializable {

    private int order_id;
    
    private int shop_id;

    private boolean is_comment;

    private String order_time;
    
    private String invoice_title;
    
    private boolean is_favourites_shop;

    /**
     * Money amounts are kept as strings exactly as given, so they cannot be summed here and a
     * caller must parse them before doing arithmetic; an unset amount is null, not zero.
     */
    private String order_send_amount;
    
    private String shop_tel;

    private String order_food_box_amount;

    private String order_coupon_amount;

    private String order_amount;

    /**
     * Status comes as a numeric id with a separate display name, and the two are set
     * independently, so nothing here keeps them in step.
     */
    private int order_status_id;

    private String order_status_name;

    private boolean is_need_pay;

    private String address_info;

    private String address_mobile;
    
    /**
     * Payment type follows the same id and name pattern as the status.
     */
    private int order_payment_type_id;
    
    private String order_payment_type_name;

    private String remark;
    
    private String shop_name;

    /**
     * Not created lazily: getFood_list returns null until setFood_list is called, unlike the food
     * list in ShopCatetoryVO.
     */
    private List<FoodShopDish> food_list;

    public boolean isIs_comment() {
        return is_comment;
    }

    public void setIs_comment(boolean is_comment) {
        this.is_comment = is_comment;
    }

    public String getInvoice_title() {
        return invoice_title;
    }

    public void setInvoice_title(String invoice_title) {
        this.invoice_title = invoice_title;
    }

    public boolean isIs_favourites_shop() {
        return is_favourites_shop;
    }

    public void setIs_favourites_shop(boolean is_favourites_shop) {
        this.is_favourites_shop = is_favourites_shop;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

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

    public String getShop_tel() {
        return shop_tel;
    }

    public void setShop_tel(String shop_tel) {
        this.shop_tel = shop_tel;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getOrder_send_amount() {
        return order_send_amount;
    }

    public void setOrder_send_amount(String order_send_amount) {
        this.order_send_amount = order_send_amount;
    }

    public String getOrder_food_box_amount() {
        return order_food_box_amount;
    }

    public void setOrder_food_box_amount(String order_food_box_amount) {
        this.order_food_box_amount = order_food_box_amount;
    }

    public String getOrder_coupon_amount() {
        return order_coupon_amount;
    }

    public void setOrder_coupon_amount(String order_coupon_amount) {
        this.order_coupon_amount = order_coupon_amount;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public int getOrder_status_id() {
        return order_status_id;
    }

    public void setOrder_status_id(int order_status_id) {
        this.order_status_id = order_status_id;
    }

    public String getOrder_status_name() {
        return order_status_name;
    }

    public void setOrder_status_name(String order_status_name) {
        this.order_status_name = order_status_name;
    }

    public boolean isIs_need_pay() {
        return is_need_pay;
    }

    public void setIs_need_pay(boolean is_need_pay) {
        this.is_need_pay = is_need_pay;
    }

    public String getAddress_info() {
        return address_info;
    }

    public void setAddress_info(String address_info) {
        this.address_info = address_info;
    }

    public String getAddress_mobile() {
        return address_mobile;
    }

    public void setAddress_mobile(String address_mobile) {
        this.address_mobile = address_mobile;
    }

    public int getOrder_payment_type_id() {
        return order_payment_type_id;
    }

    public void setOrder_payment_type_id(int order_payment_type_id) {
        this.order_payment_type_id = order_payment_type_id;
    }

    public String getOrder_payment_type_name() {
        return order_payment_type_name;
    }

    public void setOrder_payment_type_name(String order_payment_type_name) {
        this.order_payment_type_name = order_payment_type_name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<FoodShopDish> getFood_list() {
        return food_list;
    }

    public void setFood_list(List<FoodShopDish> food_list) {
        this.food_list = food_list;
    }
}
