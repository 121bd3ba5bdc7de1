/*
 * Builds restaurant rows in code on every call: a square head picture headSize pixels wide beside
 * the name and a detail line. The picture starts as the default icon. When a thumbnail folder is
 * set and the restaurant has an image name, a ThumbnailLoader gets the tagged view, the size and
 * the folder. release() clears the folder, so rows built after it start no loads.
 */
package com.tortavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.model.RestSummary;
import com.tortavan.utils.ThumbnailLoader;

import java.util.ArrayList;

/**
 * Rows of restaurants (RestSummary): head picture, name, average spend and address. With a thumbnail
 * folder the pictures are fetched into it; release() stops that.
 */
public class RestListAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList items;
	private String thumbnailDir;
	private final int headSize;

	public RestListAdapter(Context context, ArrayList items, ListView listView, String thumbnailDir, int headSize) {
		this.context = context;
		this.items = items;
		this.thumbnailDir = thumbnailDir;
		this.headSize = headSize;
	}

	public void release() {
		// Only stops getView from starting new loads; loads already started are not touched here.
		thumbnailDir = null;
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
		RestSummary rest = (RestSummary) items.get(position);
		// convertView is ignored, so each call builds a new row.
		LinearLayout row = new LinearLayout(context);
		row.setPadding(8, 8, 8, 8);
		ImageView head = new ImageView(context);
		head.setImageResource(R.drawable.default_head_icon);
		row.addView(head, new LinearLayout.LayoutParams(headSize, headSize));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(8, 0, 0, 0);
		TextView name = new TextView(context);
		name.setText(rest.name);
		name.setTextSize(16);
		texts.addView(name);
		TextView detail = new TextView(context);
		// An empty price drops the spend part: price "35" and address "Main St" give "人均35元  Main
		// St", while price "" gives just "Main St".
		detail.setText(("".equals(rest.price) ? "" : "人均" + rest.price + "元  ") + rest.address);
		texts.addView(detail);
		row.addView(texts);
		// Unlike the dish adapters, this check also skips a null image name.
		if (thumbnailDir != null && rest.image != null && !"".equals(rest.image)) {
			head.setTag(rest.image);
			new ThumbnailLoader().execute(context, head, headSize, headSize, thumbnailDir);
		}
		return row;
	}
}
