package com.tortavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of an order's information, each "label|value", the label over its value; the texts
 * given after the rows are added as rows of their own where they are not empty.
 */
public class OrderInfoAdapter extends ArrayAdapter<String> {

	public OrderInfoAdapter(Context context, ArrayList rows, String... notes) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, withNotes(rows, notes));
	}

	private static List<String> withNotes(ArrayList rows, String[] notes) {
		List<String> all = new ArrayList<String>(rows);
		for (String note : notes) {
			if (note != null && !"".equals(note)) {
				all.add(note);
			}
		}
		return all;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		String[] parts = getItem(position).split("\\|", 2);
		((TextView) row.findViewById(android.R.id.text1)).setText(parts[0]);
		((TextView) row.findViewById(android.R.id.text2)).setText(parts.length > 1 ? parts[1] : "");
		return row;
	}
}
