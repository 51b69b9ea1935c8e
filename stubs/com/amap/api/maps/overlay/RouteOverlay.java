// Stand-in for AMap's route overlays (shared part): puts a found path on the map stand-in as a
// start marker, a goal marker and one line per step, takes them off again, and moves the camera
// over the path.
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.Path;
import com.amap.api.services.route.RouteStep;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay {
	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 19f;

	private final AMap map;
	private final Path path;
	private final LatLonPoint start;
	private final LatLonPoint target;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();

	RouteOverlay(Context context, AMap map, Path path, LatLonPoint start, LatLonPoint target) {
		this.map = map;
		this.path = path;
		this.start = start;
		this.target = target;
	}

	public void addToMap() {
		markers.add(map.addMarker(new MarkerOptions().position(toLatLng(start)).title("起点")));
		markers.add(map.addMarker(new MarkerOptions().position(toLatLng(target)).title("终点")));
		for (RouteStep step : path.getSteps()) {
			List<LatLng> points = new ArrayList<LatLng>();
			for (LatLonPoint point : step.getPolyline()) {
				points.add(toLatLng(point));
			}
			polylines.add(map.addPolyline(new PolylineOptions().addAll(points)));
		}
	}

	public void removeFromMap() {
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
		for (Polyline polyline : polylines) {
			polyline.remove();
		}
		polylines.clear();
	}

	/**
	 * Centres the camera on the box around the start, the goal and every step point, at the zoom
	 * where the box's larger side (in degrees) spans one 256-px map tile.
	 */
	public void zoomToSpan() {
		List<LatLonPoint> points = new ArrayList<LatLonPoint>();
		points.add(start);
		points.add(target);
		for (RouteStep step : path.getSteps()) {
			points.addAll(step.getPolyline());
		}
		double south = 90;
		double north = -90;
		double west = 180;
		double east = -180;
		for (LatLonPoint point : points) {
			south = Math.min(south, point.getLatitude());
			north = Math.max(north, point.getLatitude());
			west = Math.min(west, point.getLongitude());
			east = Math.max(east, point.getLongitude());
		}
		double span = Math.max(north - south, east - west);
		float zoom = span > 0 ? (float) (Math.log(360 / span) / Math.log(2)) : MAX_ZOOM;
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		CameraPosition current = map.getCameraPosition();
		map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
				.target(new LatLng((south + north) / 2, (west + east) / 2)).zoom(zoom)
				.tilt(current.tilt).bearing(current.bearing).build()));
	}

	private static LatLng toLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}

}
