// Stand-in for AMap search's RouteSearch: answers bus, drive and walk queries with one path made of
// one straight step from the start to the goal (its great-circle distance in metres), reported
// to the listener on the main thread with rCode 0. Mode, city and the other options are kept
// but do not change the path.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {
	private static final double EARTH_RADIUS = 6371000;

	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateBusRouteAsyn(BusRouteQuery query) {
		FromAndTo fromAndTo = query.getFromAndTo();
		List<BusPath> paths = new ArrayList<BusPath>();
		paths.add(new BusPath(straightSteps(fromAndTo)));
		deliver(new BusRouteResult(fromAndTo, paths));
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		FromAndTo fromAndTo = query.getFromAndTo();
		List<DrivePath> paths = new ArrayList<DrivePath>();
		paths.add(new DrivePath(straightSteps(fromAndTo)));
		deliver(new DriveRouteResult(fromAndTo, paths));
	}

	public void calculateWalkRouteAsyn(WalkRouteQuery query) {
		FromAndTo fromAndTo = query.getFromAndTo();
		List<WalkPath> paths = new ArrayList<WalkPath>();
		paths.add(new WalkPath(straightSteps(fromAndTo)));
		deliver(new WalkRouteResult(fromAndTo, paths));
	}

	private void deliver(RouteResult result) {
		new Handler(Looper.getMainLooper()).post(new RouteResultDelivery(listener, result));
	}

	private static List<RouteStep> straightSteps(FromAndTo fromAndTo) {
		LatLonPoint from = fromAndTo.getFrom();
		LatLonPoint to = fromAndTo.getTo();
		List<LatLonPoint> polyline = new ArrayList<LatLonPoint>();
		polyline.add(from);
		polyline.add(to);
		List<RouteStep> steps = new ArrayList<RouteStep>();
		steps.add(new RouteStep(polyline, (float) distance(from, to)));
		return steps;
	}

	/**
	 * Great-circle (haversine) distance in metres.
	 */
	private static double distance(LatLonPoint from, LatLonPoint to) {
		double lat1 = Math.toRadians(from.getLatitude());
		double lat2 = Math.toRadians(to.getLatitude());
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(to.getLongitude() - from.getLongitude());
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
	}

	public static class FromAndTo {
		private final LatLonPoint from;
		private final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}

		public LatLonPoint getFrom() {
			return from;
		}

		public LatLonPoint getTo() {
			return to;
		}
	}

	public static class BusRouteQuery {
		private final FromAndTo fromAndTo;
		private final int mode;
		private final String city;
		private final int nightFlag;

		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
			this.city = city;
			this.nightFlag = nightFlag;
		}

		public FromAndTo getFromAndTo() {
			return fromAndTo;
		}

		public int getMode() {
			return mode;
		}

		public String getCity() {
			return city;
		}

		public int getNightFlag() {
			return nightFlag;
		}
	}

	public static class DriveRouteQuery {
		private final FromAndTo fromAndTo;
		private final int mode;
		private final List<LatLonPoint> passedByPoints;
		private final List<List<LatLonPoint>> avoidpolygons;
		private final String avoidRoad;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
				List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
			this.passedByPoints = passedByPoints;
			this.avoidpolygons = avoidpolygons;
			this.avoidRoad = avoidRoad;
		}

		public FromAndTo getFromAndTo() {
			return fromAndTo;
		}

		public int getMode() {
			return mode;
		}

		public List<LatLonPoint> getPassedByPoints() {
			return passedByPoints;
		}

		public List<List<LatLonPoint>> getAvoidpolygons() {
			return avoidpolygons;
		}

		public String getAvoidRoad() {
			return avoidRoad;
		}
	}

	public static class WalkRouteQuery {
		private final FromAndTo fromAndTo;
		private final int mode;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
		}

		public FromAndTo getFromAndTo() {
			return fromAndTo;
		}

		public int getMode() {
			return mode;
		}
	}

	public interface OnRouteSearchListener {

		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);

	}

}
