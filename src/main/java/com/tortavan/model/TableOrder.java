package com.tortavan.model;

import java.io.Serializable;

/**
 * A table reservation as its summary screen shows it.
 */
public class TableOrder implements Serializable {

	public String restId = "";

	public String orderId = "";

	public String restName = "";

	public String name = "";

	public String phone = "";

	public String time = "";

	public String dinnerName = "";

	public int personNum;

	public String seatRequest = "";

	public String remark = "";
}
