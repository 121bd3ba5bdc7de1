/*
 * Builds dish grid cells in code: a square photo above the shared CuisineAdapter label. Each cell
 * starts with the default picture. While a thumbnail folder is set, a dish with an image name
 * starts a ThumbnailLoader task, which gets the image view tagged with that name, the cell size
 * and the folder. release() clears the folder, so cells built after it start no more loads.
 */
package com.tortavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.model.CartItem;
import com.tortavan.utils.ThumbnailLoader;

import java.util.ArrayList;
import java.util.HashMap;

/** Cells of dish photos with name and price; photos are fetched into the thumbnail folder until release(). */
public class CuisineGridAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList dishes;
	private final HashMap cart;
	private String thumbnailDir;
	private final int size;

	public CuisineGridAdapter(Context context, ArrayList dishes, HashMap cart, GridView gridView, String thumbnailDir,
			int size) {
		this.context = context;
		this.dishes = dishes;
		this.cart = cart;
		this.thumbnailDir = thumbnailDir;
		// Cells are half the given size in integer pixels, e.g. 480 gives 240-pixel squares; the
		// same value goes to the loader as its target size.
		this.size = size / 2;
	}

	public void release() {
		// Only stops getView from starting new loads; tasks already running are not touched here.
		thumbnailDir = null;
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
		CartItem dish = (CartItem) dishes.get(position);
		// convertView is ignored, so a fresh cell is built on every call.
		LinearLayout cell = new LinearLayout(context);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setPadding(4, 4, 4, 4);
		ImageView photo = new ImageView(context);
		photo.setImageResource(R.drawable.default_head_icon);
		cell.addView(photo, new LinearLayout.LayoutParams(size, size));
		TextView label = new TextView(context);
		label.setText(CuisineAdapter.label(dish, cart));
		cell.addView(label);
		if (thumbnailDir != null && !"".equals(dish.image)) {
			// The tag carries the image name to the loader; a dish with an empty name keeps the
			// default picture.
			photo.setTag(dish.image);
			new ThumbnailLoader().execute(context, photo, size, size, thumbnailDir);
		}
		return cell;
	}
}
