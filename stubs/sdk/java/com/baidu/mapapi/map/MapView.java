// Stand-in for the Baidu map SDK's MapView: a plain view that holds a BaiduMap and draws its markers and info
// window over a plain background (no map tiles). A tap on the info window or on a marker calls the listener set
// for it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap(this);
	private float downX;
	private float downY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	// Nothing runs in the background, so pausing and resuming change nothing.
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.overlays.clear();
		map.infoWindow = null;
		map.markerClickListener = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
		for (Marker marker : markersBottomUp()) {
			Bitmap icon = marker.icon == null ? null : marker.icon.getBitmap(getResources());
			if (icon != null) {
				RectF r = markerRect(marker, icon);
				canvas.drawBitmap(icon, r.left, r.top, null);
			}
		}
		Bitmap window = infoWindowBitmap();
		if (window != null) {
			RectF r = infoWindowRect(window);
			canvas.drawBitmap(window, r.left, r.top, null);
		}
	}

	/**
	 * Only a tap is acted on: a drag or pinch moves and zooms nothing here, unlike the Baidu SDK,
	 * whose map pans and zooms by gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				tap(event.getX(), event.getY());
				performClick();
			}
		}
		return true;
	}

	private void tap(float x, float y) {
		Bitmap window = infoWindowBitmap();
		if (window != null && infoWindowRect(window).contains(x, y)) {
			if (map.infoWindow.listener != null) {
				map.infoWindow.listener.onInfoWindowClick();
			}
			return;
		}
		List<Marker> markers = markersBottomUp();
		Collections.reverse(markers);
		for (Marker marker : markers) {
			Bitmap icon = marker.icon == null ? null : marker.icon.getBitmap(getResources());
			if (icon != null && markerRect(marker, icon).contains(x, y)) {
				if (map.markerClickListener != null) {
					map.markerClickListener.onMarkerClick(marker);
				}
				return;
			}
		}
	}

	private List<Marker> markersBottomUp() {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay overlay : map.overlays) {
			if (overlay instanceof Marker) {
				markers.add((Marker) overlay);
			}
		}
		Collections.sort(markers, new Comparator<Marker>() {
			@Override
			public int compare(Marker a, Marker b) {
				return a.zIndex - b.zIndex;
			}
		});
		return markers;
	}

	private Bitmap infoWindowBitmap() {
		return map.infoWindow == null || map.infoWindow.bitmap == null ? null
				: map.infoWindow.bitmap.getBitmap(getResources());
	}

	private RectF markerRect(Marker marker, Bitmap icon) {
		PointF p = toScreen(marker.position);
		return new RectF(p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), p.x + icon.getWidth() / 2f, p.y);
	}

	private RectF infoWindowRect(Bitmap window) {
		PointF p = toScreen(map.infoWindow.position);
		float bottom = p.y + map.infoWindow.yOffset;
		return new RectF(p.x - window.getWidth() / 2f, bottom - window.getHeight(), p.x + window.getWidth() / 2f, bottom);
	}

	/** Web Mercator around the centre: 256 << zoom pixels round the world. */
	private PointF toScreen(LatLng point) {
		double scale = 256 * Math.pow(2, map.zoom) / 360;
		double x = getWidth() / 2.0 + (point.longitude - map.target.longitude) * scale;
		double y = getHeight() / 2.0 - (mercator(point.latitude) - mercator(map.target.latitude)) * scale;
		return new PointF((float) x, (float) y);
	}

	private static double mercator(double latitude) {
		return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)));
	}
}
