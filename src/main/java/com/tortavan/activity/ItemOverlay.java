/*
 * Keeps the map activity's restaurant markers in its own list and serves them to the Baidu
 * ItemizedOverlay through createItem and size. A tap finds the restaurant in the activity's items
 * by the marker's title, then fills and wires the activity's shared pop-up view and moves it onto
 * the tapped point.
 */
package com.tortavan.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.tortavan.model.RestSummary;

import java.util.ArrayList;

/**
 * The restaurants' markers; an item's title is its index in the map's list. A tap on one shows the
 * pop-up above it with the restaurant's name, a call and a detail button.
 */
class ItemOverlay extends ItemizedOverlay<OverlayItem> {

	private final ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
	private final MyMapActivity activity;

	ItemOverlay(Context context, Drawable marker, MyMapActivity activity) {
		super(marker);
		this.activity = activity;
	}

	/**
	 * Only appends; the overlay sees new items after populate is called.
	 */
	void addItem(OverlayItem item) {
		items.add(item);
	}

	void clear() {
		// populate follows the clear so that the overlay drops the markers it had.
		items.clear();
		populate();
	}

	@Override
	public void populate() {
		super.populate();
	}

	@Override
	protected OverlayItem createItem(int index) {
		return items.get(index);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	protected boolean onTap(int index) {
		OverlayItem item = items.get(index);
		// The title must be a decimal index into activity.items, or else parseInt or get throws.
		activity.restaurant = (RestSummary) activity.items.get(Integer.parseInt(item.getTitle()));
		View pop = activity.popView;
		((TextView) pop.findViewById(R.id.map_pop_name_tv)).setText(activity.restaurant.name);
		activity.callIcon = (ImageView) pop.findViewById(R.id.map_pop_call_iv);
		activity.callIcon.setOnClickListener(activity);
		activity.detailIcon = (ImageView) pop.findViewById(R.id.map_pop_detail_iv);
		activity.detailIcon.setOnClickListener(activity);
		activity.mapView.updateViewLayout(pop, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, item.getPoint(), 81));
		pop.setVisibility(View.VISIBLE);
		return true;
	}
}
