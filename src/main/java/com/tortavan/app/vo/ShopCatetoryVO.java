/*
 * Holds one shop food category with its id, name and dishes, and provides a shallow clone and a
 * toString that prints the dish list.
 */
package com.tortavan.app.vo;

import com.tortavan.app.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopCatetoryVO implements Cloneable, Serializable {
	private int category_id; // 分类id
	private String category_name; // 分类名称
	private List<ShopDishVO> food_list;
	public int getCategory_id() {
		return category_id;
	}
	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}
	public String getCategory_name() {
		return category_name;
	}
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
	/**
	 * Creates an empty list on first read; toString reads the field directly, so before any read
	 * or set it prints food_list=null.
	 */
	public List<ShopDishVO> getFood_list() {
		if(food_list == null){
			food_list = new ArrayList<ShopDishVO>();
		}
		return food_list;
	}
	public void setFood_list(List<ShopDishVO> food_list) {
		this.food_list = food_list;
	}

	@Override
	public String toString() {
		return "ShopCatetoryVO [category_id=" + category_id
				+ ", category_name=" + category_name + ", food_list="
				+ food_list + "]";
	}
	@Override
	public ShopCatetoryVO clone() throws CloneNotSupportedException {
		ShopCatetoryVO bean = null;
		
		// super.clone copies field references, so a clone shares food_list with the source; if
		// cloning throws, the error is logged and null is returned.
		try {
			bean =  (ShopCatetoryVO) super.clone();
			
			if(bean == null){
				bean = new ShopCatetoryVO();
				bean.setCategory_id(getCategory_id());
				bean.setCategory_name(getCategory_name());
			}
			
		} catch (Exception e) {
			LogUtil.e(e);
		}
		return bean;
	}
	
	
}
