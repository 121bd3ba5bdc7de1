/*
 * Shows one fixed marker at the given point; populate runs in the constructor because the item
 * never changes, and createItem returns it for any index.
 */
package com.tortavan.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.OverlayItem;

/** The user's own place on the map, one marker. */
class LocationOverlay extends ItemizedOverlay<OverlayItem> {

	private final OverlayItem item;

	LocationOverlay(Context context, MyMapActivity activity, Drawable marker, GeoPoint point) {
		super(marker);
		item = new OverlayItem(point, "", "");
		populate();
	}

	@Override
	protected OverlayItem createItem(int index) {
		return item;
	}

	@Override
	public int size() {
		// Fixed at one to match the single item.
		return 1;
	}
}
