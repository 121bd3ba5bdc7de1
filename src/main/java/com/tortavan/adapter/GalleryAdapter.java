/*
 * Builds one gallery page per dish, as wide as the screen: the photo at a 4:3 ratio above the
 * shared CuisineAdapter label. Pages show the default picture first. While a thumbnail folder is
 * set, a dish with an image name is fetched by a ThumbnailLoader at the photo's exact size.
 * release() clears the folder, so pages built after it start no fetches.
 */
package com.tortavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.model.CartItem;
import com.tortavan.utils.ThumbnailLoader;
import com.tortavan.utils.UGallery;

import java.util.ArrayList;
import java.util.HashMap;

/** Full-width dish photos with name and price; photos are fetched into the thumbnail folder until release(). */
public class GalleryAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList dishes;
	private final HashMap cart;
	private String thumbnailDir;

	public GalleryAdapter(Context context, ArrayList dishes, HashMap cart, UGallery gallery, String thumbnailDir) {
		this.context = context;
		this.dishes = dishes;
		this.cart = cart;
		this.thumbnailDir = thumbnailDir;
	}

	public void release() {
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
		// The width is read from the display metrics on each call, so every page gets the width
		// the screen has at that moment.
		int width = context.getResources().getDisplayMetrics().widthPixels;
		LinearLayout page = new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);
		// Gallery.LayoutParams make each page one screen width wide and as tall as the gallery.
		page.setLayoutParams(new Gallery.LayoutParams(width, Gallery.LayoutParams.MATCH_PARENT));
		ImageView photo = new ImageView(context);
		photo.setImageResource(R.drawable.default_head_icon);
		// The photo height is three quarters of the width in integer pixels, so 1080 wide gives
		// 810 high.
		page.addView(photo, new LinearLayout.LayoutParams(width, width * 3 / 4));
		TextView label = new TextView(context);
		label.setText(CuisineAdapter.label(dish, cart));
		page.addView(label);
		if (thumbnailDir != null && !"".equals(dish.image)) {
			photo.setTag(dish.image);
			// The loader gets the same width and height as the view, so the fetched picture is
			// sized for it.
			new ThumbnailLoader().execute(context, photo, width, width * 3 / 4, thumbnailDir);
		}
		return page;
	}
}
