package com.tortavan.model;

import java.io.Serializable;

/**
 * One option of a dish (a size, a taste), in its group, with its extra price.
 */
public class DishOption implements Serializable {

	public String id = "";

	public String group = "";

	public String name = "";

	public float price;
}
