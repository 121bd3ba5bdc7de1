/*
 * Collects the data for confirming an order. It holds the delivery address parts, money amounts
 * kept as Strings, the lists of invoices, send times, payment types, remarks and dishes, and
 * several yes/no flags. Every member is a field with a plain getter and setter. The accessors
 * appear in mixed order, but each one reads or writes only its own field. Amounts here are text
 * while SubmitOrderResult uses a float, so moving a value between the two needs parsing.
 * Serializable applies, and it also needs every held list and its elements to be serializable.
 */
package com.tortavan.app.vo;

import java.io.Serializable;
import java.util.List;

public class TakeOrderVO implements Serializable{

	/**
	 * Defaults to false when never set, which reads the same as no change.
	 */
	private	boolean food_has_change;  //true 有变化 false 没有
	/**
	 * An unset id reads 0, which cannot be told apart from a real id of 0.
	 */
	private	int address_id;
	private	String address_name;
	private	String address_user_name;
	private	String address_user_mobile;
	/**
	 * The amount fields are Strings, so no arithmetic or format check happens here.
	 */
	private	String food_box_amount;
	private	String coupon_amount;
	/**
	 * Set independently of invoice_list; nothing here keeps the flag and the list consistent, for
	 * example true with a null list.
	 */
	private	boolean can_take_invoice;
	private	List<OrderInvoiceVO> invoice_list;
	private List<OrderSendTime> send_datetime_list;
	private List<PaymentType> payment_type_list;
	/**
	 * Each list starts as null rather than empty until a setter is called.
	 */
	private List<String> remark_list;
	private List<ShopDishVO> food_list;
	private String order_amount;
	private String send_amount;
	/**
	 * A plain int kept apart from payment_type_list; nothing checks that it matches an entry in
	 * that list, and an unset value reads 0.
	 */
	private int payment_type_select_id;//支付方式
	/**
	 * Set independently of coupon_amount; the class does not keep the two in agreement.
	 */
	private boolean can_use_coupon;

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public boolean isCan_use_coupon() {
        return can_use_coupon;
    }

    public void setCan_use_coupon(boolean can_use_coupon) {
        this.can_use_coupon = can_use_coupon;
    }

    public String getSend_amount() {
		return send_amount;
	}

	public int getPayment_type_select_id() {
		return payment_type_select_id;
	}

	public void setPayment_type_select_id(int payment_type_select_id) {
		this.payment_type_select_id = payment_type_select_id;
	}

	public void setSend_amount(String send_amount) {
		this.send_amount = send_amount;
	}

	public int getAddress_id() {
		return address_id;
	}
	public void setAddress_id(int address_id) {
		this.address_id = address_id;
	}
	public String getAddress_name() {
		return address_name;
	}
	public void setAddress_name(String address_name) {
		this.address_name = address_name;
	}
	public String getAddress_user_name() {
		return address_user_name;
	}
	public void setAddress_user_name(String address_user_name) {
		this.address_user_name = address_user_name;
	}
	public String getAddress_user_mobile() {
		return address_user_mobile;
	}
	public void setAddress_user_mobile(String address_user_mobile) {
		this.address_user_mobile = address_user_mobile;
	}
	public String getFood_box_amount() {
		return food_box_amount;
	}
	public void setFood_box_amount(String food_box_amount) {
		this.food_box_amount = food_box_amount;
	}
	public String getCoupon_amount() {
		return coupon_amount;
	}
	public void setCoupon_amount(String coupon_amount) {
		this.coupon_amount = coupon_amount;
	}
	public boolean isCan_take_invoice() {
		return can_take_invoice;
	}
	public void setCan_take_invoice(boolean can_take_invoice) {
		this.can_take_invoice = can_take_invoice;
	}
	public List<OrderInvoiceVO> getInvoice_list() {
		return invoice_list;
	}
	public void setInvoice_list(List<OrderInvoiceVO> invoice_list) {
		this.invoice_list = invoice_list;
	}
	public List<OrderSendTime> getSend_datetime_list() {
		return send_datetime_list;
	}
	public void setSend_datetime_list(List<OrderSendTime> send_datetime_list) {
		this.send_datetime_list = send_datetime_list;
	}
	public List<PaymentType> getPayment_type_list() {
		return payment_type_list;
	}
	
	public List<String> getRemark_list() {
		return remark_list;
	}

	public void setRemark_list(List<String> remark_list) {
		this.remark_list = remark_list;
	}

	public void setPayment_type_list(List<PaymentType> payment_type_list) {
		this.payment_type_list = payment_type_list;
	}
	public boolean isFood_has_change() {
		return food_has_change;
	}
	public void setFood_has_change(boolean food_has_change) {
		this.food_has_change = food_has_change;
	}
	public List<ShopDishVO> getFood_list() {
		return food_list;
	}
	public void setFood_list(List<ShopDishVO> food_list) {
		this.food_list = food_list;
	}



}
