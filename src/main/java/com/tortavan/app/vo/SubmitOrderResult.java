/*
 * Bundles the outcome of an order submission: an int order id, a float amount, a changed-items
 * flag, a notify_url string, the dish list and the list of send times. All fields are plain fields
 * with accessors and no logic. Because the class implements Serializable, Java serialization also
 * needs the list instances and their ShopDishVO and OrderSendTime elements to be serializable, or
 * writing the object fails.
 */
package com.tortavan.app.vo;

import java.io.Serializable;
import java.util.List;

public class SubmitOrderResult implements Serializable{

	private int order_id;
	/**
	 * Stored as a binary float, so a decimal such as 0.1 is held only approximately (about
	 * 0.10000000149). Sums of such values should not be compared for exact equality.
	 */
	private float order_amount;
	private boolean food_has_change;
	private String notify_url;
	private List<ShopDishVO> food_list;
	private List<OrderSendTime> send_datetime_list;
	private boolean is_need_update_send_datetime;

	/**
	 * Named isIs_need_update_send_datetime because the field name already starts with "is_".
	 */
	public boolean isIs_need_update_send_datetime() {
		return is_need_update_send_datetime;
	}

	public void setIs_need_update_send_datetime(
			boolean is_need_update_send_datetime) {
		this.is_need_update_send_datetime = is_need_update_send_datetime;
	}

	public List<OrderSendTime> getSend_datetime_list() {
		return send_datetime_list;
	}

	public void setSend_datetime_list(List<OrderSendTime> send_datetime_list) {
		this.send_datetime_list = send_datetime_list;
	}

	public List<ShopDishVO> getFood_list() {
		return food_list;
	}

	public void setFood_list(List<ShopDishVO> food_list) {
		this.food_list = food_list;
	}

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public float getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(float order_amount) {
		this.order_amount = order_amount;
	}

	public boolean isFood_has_change() {
		return food_has_change;
	}

	public void setFood_has_change(boolean food_has_change) {
		this.food_has_change = food_has_change;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

}
