/*
 * Lists saved search keywords, one padded TextView per row holding the keyword as given.
 */
package com.tortavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** Rows of saved search keywords. */
public class SearchResultAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<String> keywords;

	public SearchResultAdapter(Context context, ArrayList<String> keywords) {
		this.context = context;
		this.keywords = keywords;
	}

	@Override
	public int getCount() {
		return keywords.size();
	}

	@Override
	public Object getItem(int position) {
		return keywords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call makes a new row; the padding is in pixels, not dp.
		TextView row = new TextView(context);
		row.setPadding(16, 16, 16, 16);
		row.setText(keywords.get(position));
		return row;
	}
}
