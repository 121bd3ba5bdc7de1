/*
 * One order-list row with getters only: the fields have no setters here, so they are filled by
 * other means, and each getter returns the field's default (0 or null) until then.
 */
package com.tortavan.app.vo;

/**
 * One row of the user's order list.
 */
public class OrderVO {

	private int order_id;
	private int shop_id;
	private String shop_name;
	private String order_time;
	/**
	 * The amount is held as text, not as a number; parse or format it where it is used.
	 */
	private String order_amount;
	private int order_status_id;//1 submitted, 2 delivering, 3 unpaid, 4 finished, 5 closed
	/**
	 * This is the display text for order_status_id; the two are separate fields, and nothing here
	 * keeps them in step.
	 */
	private String order_status_name;
	private int order_payment_type_id;

	public int getOrder_id() {
		return order_id;
	}

	public int getShop_id() {
		return shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getOrder_time() {
		return order_time;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public int getOrder_status_id() {
		return order_status_id;
	}

	public String getOrder_status_name() {
		return order_status_name;
	}

	public int getOrder_payment_type_id() {
		return order_payment_type_id;
	}
}
