package com.tortavan.adapter;

import android.content.Context;

import com.tortavan.model.OrderListItem;

import java.util.List;

/**
 * The rows of the past orders to pick from, shown as the order lists show them.
 */
public class OrderRecordAdapter extends OrderListAdapter {

	public OrderRecordAdapter(Context context, List<OrderListItem> orders) {
		super(context, orders);
	}
}
