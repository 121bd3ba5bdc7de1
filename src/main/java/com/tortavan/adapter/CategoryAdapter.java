/*
 * Shows menu categories as plain text rows, each built from a string of the form "name_count".
 */
package com.tortavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** Rows of menu categories, keyed "name_count": the name, with the dish count when showCount. */
public class CategoryAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList categories;
	private final boolean showCount;

	public CategoryAdapter(Context context, ArrayList categories, boolean showCount) {
		this.context = context;
		this.categories = categories;
		this.showCount = showCount;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// split("_") cuts at every underscore: "Soups_12" gives "Soups (12)" with showCount and
		// "Soups" without. A key with no underscore shows whole, and a name containing "_" is cut
		// at it.
		String[] key = ((String) categories.get(position)).split("_");
		// convertView is ignored, so every call makes a new TextView; the padding is in pixels.
		TextView row = new TextView(context);
		row.setPadding(16, 16, 16, 16);
		row.setText(showCount && key.length > 1 ? key[0] + " (" + key[1] + ")" : key[0]);
		return row;
	}
}
