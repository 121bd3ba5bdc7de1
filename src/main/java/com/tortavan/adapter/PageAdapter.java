/*
 * Shows notices in the platform's two-line list row, with the title above the time.
 */
package com.tortavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tortavan.model.Notice;

import java.util.List;

/**
 * The rows of a page-by-page list of notices: each shows its title and time.
 */
public class PageAdapter extends ArrayAdapter<Notice> {

	public PageAdapter(Context context, List<Notice> notices) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, notices);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass recycles the row and first writes the notice's toString into text1, which
		// the title then replaces.
		View row = super.getView(position, convertView, parent);
		Notice notice = getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(notice.title);
		((TextView) row.findViewById(android.R.id.text2)).setText(notice.time);
		return row;
	}
}
