/*
 * Lists dishes as text rows. The static label, also used by the grid and gallery adapters, joins a
 * dish's name and price, and adds the portions ordered when the cart holds an entry under the
 * dish's dishId.
 */
package com.tortavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortavan.model.CartItem;

import java.util.ArrayList;
import java.util.HashMap;

/** Rows of dishes: name and price, and the portions when the dish is in the cart (keyed by dishId). */
public class CuisineAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList dishes;
	private final HashMap cart;

	public CuisineAdapter(Context context, ArrayList dishes, HashMap cart) {
		this.context = context;
		this.dishes = dishes;
		this.cart = cart;
	}

	@Override
	public int getCount() {
		return dishes.size();
	}

	@Override
	public Object getItem(int position) {
		return dishes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = new TextView(context);
		row.setPadding(16, 16, 16, 16);
		row.setText(label((CartItem) dishes.get(position), cart));
		return row;
	}

	static String label(CartItem dish, HashMap cart) {
		// A null cart marks nothing as ordered; the lookup uses dishId, so the cart must be keyed
		// by that same value.
		CartItem picked = cart == null ? null : (CartItem) cart.get(dish.dishId);
		// Example: name "Noodles", price 12 and 2 portions in the cart give "Noodles  12元  已点2份";
		// with no cart entry the text ends after "元".
		return dish.name + "  " + dish.price + "元" + (picked == null ? "" : "  已点" + picked.num + "份");
	}
}
