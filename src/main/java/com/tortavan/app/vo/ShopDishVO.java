/*
 * Holds one dish with its id, name, price, icon, description, star rating and sold count. It also
 * holds the quantity chosen, its category id and a reference back to its category object. The only
 * constructor takes all ten values, so the food_num default of 0 is always replaced by the
 * constructor argument. Getters and setters copy values in and out unchanged.
 */
package com.tortavan.app.vo;

import java.io.Serializable;

public class ShopDishVO implements Serializable {
    private int food_id;

    private String food_name;

    private float food_price;

    private String food_icon;

    private String food_desc;
    
    private int food_num = 0;

    private int food_star;

    private int sold_count;

    /**
     * food_category_id is stored separately from category, and their setters change them
     * independently, so the two may disagree.
     */
    private int food_category_id;

    /**
     * A category's food_list can hold this dish while this field points back to that category, so
     * the two objects can reference each other.
     */
    private ShopCatetoryVO category;
    
    public ShopDishVO(int food_id, String food_name, float food_price,
			String food_icon, String food_desc, int food_star, int sold_count,
			int food_category_id, int food_num, ShopCatetoryVO category) {
		super();
		this.food_id = food_id;
		this.food_name = food_name;
		this.food_price = food_price;
		this.food_icon = food_icon;
		this.food_desc = food_desc;
		this.food_star = food_star;
		this.sold_count = sold_count;
		this.food_category_id = food_category_id;
		this.food_num = food_num;
		this.category = category;
	}
	/**
	 * Includes only the category's identity, not its contents, so its dishes are not listed.
	 */
	@Override
	public String toString() {
		// Printing the category itself would call ShopCatetoryVO.toString, which prints its
		// food_list and so prints this dish again, looping until the stack overflows; the class
		// name and identity hash, as in ShopCatetoryVO@ followed by hex digits, break that cycle.
		return "ShopDishVO [food_id=" + food_id + ", food_name=" + food_name
				+ ", food_price=" + food_price + ", food_icon=" + food_icon
				+ ", food_desc=" + food_desc + ", food_star=" + food_star
				+ ", sold_count=" + sold_count + ", food_category_id="
				+ food_category_id + ", food_num=" + food_num + ", category="
				+ (category == null ? "null" : category.getClass().getSimpleName()
						+ "@" + Integer.toHexString(System.identityHashCode(category)))
				+ "]";
	}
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

    public float getFood_price() {
        return food_price;
    }

    public void setFood_price(float food_price) {
        this.food_price = food_price;
    }

    public String getFood_icon() {
        return food_icon;
    }

    public void setFood_icon(String food_icon) {
        this.food_icon = food_icon;
    }

    public String getFood_desc() {
        return food_desc;
    }

    public void setFood_desc(String food_desc) {
        this.food_desc = food_desc;
    }

    public int getFood_star() {
        return food_star;
    }

    public int getFood_num() {
		return food_num;
	}

	public void setFood_num(int food_num) {
		this.food_num = food_num;
	}

	public void setFood_star(int food_star) {
        this.food_star = food_star;
    }

    public int getSold_count() {
        return sold_count;
    }

    public void setSold_count(int sold_count) {
        this.sold_count = sold_count;
    }

    public int getFood_category_id() {
        return food_category_id;
    }

    public void setFood_category_id(int food_category_id) {
        this.food_category_id = food_category_id;
    }

    public ShopCatetoryVO getCategory() {
        return category;
    }

    public void setCategory(ShopCatetoryVO category) {
        this.category = category;
    }
}
