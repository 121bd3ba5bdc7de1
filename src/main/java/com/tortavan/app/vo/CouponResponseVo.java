/*
 * Carries the result of applying a coupon. It holds whether send times need updating, with a list
 * of send time choices, and whether the food changed, with a food list. It also holds the coupon
 * and order amounts as floats. It is Serializable, and its element types OrderSendTime and
 * ShopDishVO are too, so a whole response can pass through Java serialization.
 */
package com.tortavan.app.vo;

import java.io.Serializable;
import java.util.List;

/**
 * CouponResponseVO
 * 优惠券使用Response数据体
 */
public class CouponResponseVo implements Serializable {


    private boolean is_need_update_send_datetime;
    
    private List<OrderSendTime> send_datetime_list;
    
    private boolean food_has_change;
    
    /**
     * Amounts here are float, unlike the String amounts in OrderDetailVO.
     */
    private float coupon_amount;
    
    private float order_amount;
    
    private List<ShopDishVO> food_list;

    public boolean isIs_need_update_send_datetime() {
        return is_need_update_send_datetime;
    }

    public void setIs_need_update_send_datetime(boolean is_need_update_send_datetime) {
        this.is_need_update_send_datetime = is_need_update_send_datetime;
    }

    public List<OrderSendTime> getSend_datetime_list() {
        return send_datetime_list;
    }

    public void setSend_datetime_list(List<OrderSendTime> send_datetime_list) {
        this.send_datetime_list = send_datetime_list;
    }

    public boolean isFood_has_change() {
        return food_has_change;
    }

    public void setFood_has_change(boolean food_has_change) {
        this.food_has_change = food_has_change;
    }

    public float getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(float coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public float getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(float order_amount) {
        this.order_amount = order_amount;
    }

    public List<ShopDishVO> getFood_list() {
        return food_list;
    }

    public void setFood_list(List<ShopDishVO> food_list) {
        this.food_list = food_list;
    }
}
