package com.tortavan.model;

import java.io.Serializable;

/**
 * One row of the user's order lists.
 */
public class OrderListItem implements Serializable {

	public String orderId = "";

	public String status = "";

	public String restName = "";

	public String time = "";

	public String total = "";
}
