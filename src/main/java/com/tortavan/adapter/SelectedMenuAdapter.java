/*
 * Describes each chosen dish as one text row: name, price and portions, then the third field of
 * each option, then the remark on a new line.
 */
package com.tortavan.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortavan.model.CartItem;

import java.util.ArrayList;

/** Rows of the chosen dishes: name, price × portions, options and remark. */
public class SelectedMenuAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList items;

	public SelectedMenuAdapter(Context context, ArrayList items, Handler handler) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CartItem item = (CartItem) items.get(position);
		StringBuilder text = new StringBuilder(item.name).append("  ").append(item.price).append("元 × ").append(item.num);
		// Options are comma-separated entries split on "|". Only an entry with three or more
		// fields adds its third, e.g. "1|spicy|Extra hot" adds "  Extra hot"; an empty options
		// string adds nothing.
		for (String option : item.options.split(",")) {
			String[] parts = option.split("\\|");
			text.append(parts.length > 2 ? "  " + parts[2] : "");
		}
		// An empty remark adds nothing; any other remark goes on its own line.
		text.append("".equals(item.remark) ? "" : "\n" + item.remark);
		TextView row = new TextView(context);
		row.setPadding(16, 16, 16, 16);
		row.setText(text);
		return row;
	}
}
