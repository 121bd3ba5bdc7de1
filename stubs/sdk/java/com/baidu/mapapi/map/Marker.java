// Stand-in for the Baidu map SDK's Marker: an icon at a point, drawn by the MapView with its bottom centre on the
// point.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	LatLng position;
	BitmapDescriptor icon;
	boolean draggable;
}
