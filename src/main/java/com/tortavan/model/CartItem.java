package com.tortavan.model;

import java.io.Serializable;

/**
 * A dish in a menu or the cart: price per portion with its options, num portions, options as "id|group|name|price," entries.
 */
public class CartItem implements Serializable {

	public String id = "";

	public String dishId = "";

	public String name = "";

	public boolean hasOptions;

	public float basePrice;

	public float price;

	public int num = 1;

	public String options = "";

	public String remark = "";

	public float packagingFee;

	public String image = "";
}
