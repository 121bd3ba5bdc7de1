// Stand-in for the old Baidu map SDK's MapController: moves and zooms its MapView.
package com.baidu.mapapi;

public class MapController {

	private final MapView view;

	MapController(MapView view) {
		this.view = view;
	}

	public void setCenter(GeoPoint point) {
		view.center = point;
		view.invalidate();
	}

	public int setZoom(int zoom) {
		view.zoom = Math.max(3, Math.min(19, zoom));
		view.invalidate();
		return view.zoom;
	}

	public boolean zoomIn() {
		return setZoom(view.zoom + 1) == view.zoom;
	}

	public boolean zoomOut() {
		return setZoom(view.zoom - 1) == view.zoom;
	}
}
