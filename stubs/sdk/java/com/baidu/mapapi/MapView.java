// Stand-in for the old Baidu map SDK's MapView, a renderer: a plain view, no tiles, that keeps its centre, zoom
// and overlays, draws the overlays on a plain ground, places child views at their points and passes taps to the
// overlays.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

	GeoPoint center = new GeoPoint(39908700, 116397500);
	int zoom = 12;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void setDrawOverlayWhenZooming(boolean draw) {
	}

	/** The view position of a point: 256 x 2^zoom pixels round the world. */
	Point toPixels(GeoPoint point) {
		double scale = 256 * Math.pow(2, zoom) / 360E6;
		return new Point(getWidth() / 2 + (int) ((point.getLongitudeE6() - center.getLongitudeE6()) * scale),
				getHeight() / 2 - (int) ((point.getLatitudeE6() - center.getLatitudeE6()) * scale));
	}

	private GeoPoint fromPixels(float x, float y) {
		double scale = 256 * Math.pow(2, zoom) / 360E6;
		return new GeoPoint(center.getLatitudeE6() - (int) ((y - getHeight() / 2) / scale),
				center.getLongitudeE6() + (int) ((x - getWidth() / 2) / scale));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			ViewGroup.LayoutParams params = getChildAt(i).getLayoutParams();
			if (params instanceof LayoutParams && ((LayoutParams) params).point != null) {
				Point p = toPixels(((LayoutParams) params).point);
				int w = getChildAt(i).getMeasuredWidth(), h = getChildAt(i).getMeasuredHeight();
				getChildAt(i).layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint point = fromPixels(event.getX(), event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(point, this)) {
					return true;
				}
			}
		}
		return true;
	}

	/** A child's place: its point on the map (null: by gravity alone) and its alignment. */
	public static class LayoutParams extends FrameLayout.LayoutParams {

		GeoPoint point;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height, alignment);
			this.point = point;
		}
	}
}
