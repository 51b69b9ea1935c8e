// Stand-in for AMap search's route steps: one stretch of a path, as a line of points, with its
// length in metres.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteStep {
	private final List<LatLonPoint> polyline;
	private final float distance;

	RouteStep(List<LatLonPoint> polyline, float distance) {
		this.polyline = polyline;
		this.distance = distance;
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}

	public float getDistance() {
		return distance;
	}

}
