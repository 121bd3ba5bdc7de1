package com.tortavan.model;

import java.io.Serializable;

/**
 * A dine-in order being placed: who, where, how to pay, and the bill the server priced.
 */
public class InsideOrder implements Serializable {

	public String phone = "";

	public String name = "";

	public String seatNum = "";

	public String personNum = "";

	public int payType = 1;

	public String orderNumber = "";

	public String restId = "";

	public String restName = "";

	public String invoice = "";

	public String remark = "";

	public String mealFee = "";

	public String serviceFee = "";

	public String teaBitFee = "";

	public String total = "";
}
