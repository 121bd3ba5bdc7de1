package com.tortavan.app.vo;

import java.io.Serializable;

/**
 * A dish of an order: what food_list carries in requests and in the order detail.
 */
public class FoodShopDish implements Serializable {

	private int food_id;
	private String food_name;
	private int food_num;
	private float food_price;

	public int getFood_id() {
		return food_id;
	}

	public void setFood_id(int food_id) {
		this.food_id = food_id;
	}

	public String getFood_name() {
		return food_name;
	}

	public void setFood_name(String food_name) {
		this.food_name = food_name;
	}

	public int getFood_num() {
		return food_num;
	}

	public void setFood_num(int food_num) {
		this.food_num = food_num;
	}

	public float getFood_price() {
		return food_price;
	}

	public void setFood_price(float food_price) {
		this.food_price = food_price;
	}
}
