// Stand-in for AMap's Polyline: a line (here a route path) on the map stand-in.
package com.amap.api.maps.model;

import java.util.List;

public class Polyline {
	private final PolylineOptions options;
	private final List<Polyline> mapPolylines;

	public Polyline(PolylineOptions options, List<Polyline> mapPolylines) {
		this.options = options;
		this.mapPolylines = mapPolylines;
	}

	public List<LatLng> getPoints() {
		return options.getPoints();
	}

	public void remove() {
		mapPolylines.remove(this);
	}

}
