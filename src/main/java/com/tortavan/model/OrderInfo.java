/*
 * A serializable record of an order's customer, address, time, payment and priced bill, with every
 * field public and mutable; text fields start as "" rather than null, sex starts at -1 and payType
 * at 1.
 */
package com.tortavan.model;

import java.io.Serializable;

/**
 * A take-out order being placed: the customer, the address, time, payment and the bill the server priced.
 */
public class OrderInfo implements Serializable {

	public String name = "";

	public int sex = -1;

	public String mobile = "";

	public String phone = "";

	public String telephone = "";

	public String studio = "";

	public String discountNum = "";

	public String type = "";

	public String countryId = "";

	public String cityId = "";

	public String countyId = "";

	public String cityCode = "";

	public String areaCode = "";

	public String addInfo = "";

	public String address = "";

	public String detailedAddress = "";

	public String time = "";

	public String invoice = "";

	public String remark = "";

	public int payType = 1;

	public String deliveryType = "";

	public String isSendto = "";

	/**
	 * The amounts from here down are held as text, so any arithmetic on them must parse them
	 * first.
	 */
	public String total = "";

	public String dishTotal = "";

	public String pageFee = "";

	public String deliverChange = "";

	public String discountPrice = "";

	public String mealFee = "";

	public String packagingFee = "";

	public String sendFee = "";

	public String discount = "";
}
