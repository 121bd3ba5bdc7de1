/*
 * Click-type codes IN and RETURN, with the key name CLICK_TYPE.
 */
package com.tortavan.app.type;

public class ItemClickType {

	public static final int IN = 0;
	public static final int RETURN = 1;

	public static final String CLICK_TYPE = "clickType";
}
