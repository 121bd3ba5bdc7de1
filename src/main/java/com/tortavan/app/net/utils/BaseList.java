package com.tortavan.app.net.utils;

import java.util.List;

/**
 * Target of JsonManager.jsonToList: names the element class and keeps the parsed list.
 */
public interface BaseList<T> {

	/**
	 * Full class name of the list elements, as Class.forName takes it.
	 */
	public String getObjectType();

	public void setList(List<T> list);

	public List<T> getList();
}
