/*
 * Serves a WheelView from a fixed array: a null array counts as empty, and an index out of range
 * or a null slot gives a null item.
 */
package com.tortavan.app.widget;

/**
 * WheelAdapter over an array; each item shows as its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount() && items[index] != null) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		// This is the length of the longest item text in characters; null items add nothing, so an
		// empty array gives 0.
		int max = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			String item = getItem(i);
			if (item != null) {
				max = Math.max(max, item.length());
			}
		}
		return max;
	}
}
