package com.tortavan.model;

import java.io.Serializable;

/**
 * The bill of a dine-in cart: meal, service fee, tea fee and total.
 */
public class DineInOrder implements Serializable {

	public String mealFee = "";

	public String consumerAmount = "";

	public String teaBitFee = "";

	public String total = "";
}
