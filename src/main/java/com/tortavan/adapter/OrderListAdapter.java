/*
 * Shows orders in the platform's two-line list row: the restaurant name on top and, below it, the
 * order number, time and amount after a ￥ sign.
 */
package com.tortavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tortavan.model.OrderListItem;

import java.util.List;

/**
 * The rows of a list of orders: the restaurant, then the order's number, time and amount.
 */
public class OrderListAdapter extends ArrayAdapter<OrderListItem> {

	public OrderListAdapter(Context context, List<OrderListItem> orders) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, orders);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass inflates or recycles the row and writes the item's toString into text1;
		// both lines are then overwritten here.
		View row = super.getView(position, convertView, parent);
		OrderListItem order = getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(order.restName);
		((TextView) row.findViewById(android.R.id.text2)).setText(order.orderId + "  " + order.time + "  ￥" + order.total);
		return row;
	}
}
