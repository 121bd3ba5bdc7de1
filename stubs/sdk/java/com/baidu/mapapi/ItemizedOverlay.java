// Stand-in for the old Baidu map SDK's ItemizedOverlay: draws a marker at each of its items and turns a tap on a
// marker into onTap(index).
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable marker;
	private int count;

	public ItemizedOverlay(Drawable marker) {
		this.marker = marker;
	}

	protected abstract Item createItem(int index);

	public abstract int size();

	/** Takes the items createItem() gives, after they change. */
	protected void populate() {
		count = size();
	}

	public Item getItem(int index) {
		return createItem(index);
	}

	protected boolean onTap(int index) {
		return false;
	}

	/** The marker's own bounds, as the callers set them, moved so that their bottom centre is on the item's point. */
	private Rect bounds(MapView mapView, int index) {
		Point p = mapView.toPixels(getItem(index).getPoint());
		Rect r = marker.copyBounds();
		r.offset(p.x - r.width() / 2, p.y - r.height());
		return r;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Rect own = marker.getBounds();
		for (int i = 0; i < count; i++) {
			Rect r = bounds(mapView, i);
			canvas.save();
			canvas.translate(r.left - own.left, r.top - own.top);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Point p = mapView.toPixels(point);
		for (int i = count - 1; i >= 0; i--) {
			if (bounds(mapView, i).contains(p.x, p.y)) {
				return onTap(i);
			}
		}
		return false;
	}
}
