// Stand-in for AMap search's RouteSearch: answers bus, drive and walk queries with one path made of
// one straight step from the start to the goal (its distance in metres, from Android's Location, as
// the app measures store distances), reported to the listener on the main thread with rCode 0.
// Mode, city and the other options are accepted but do not change the path.
package com.amap.api.services.route;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * The path is built at once on the calling thread and only its delivery is posted to the main
	 * looper, unlike AMap, which runs the route search in the background.
	 */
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
		float[] distance = new float[1];
		Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), distance);
		steps.add(new RouteStep(polyline, distance[0]));
		return steps;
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

		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			this.fromAndTo = fromAndTo;
		}

		public FromAndTo getFromAndTo() {
			return fromAndTo;
		}
	}

	public static class DriveRouteQuery {
		private final FromAndTo fromAndTo;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
				List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
		}

		public FromAndTo getFromAndTo() {
			return fromAndTo;
		}
	}

	public static class WalkRouteQuery {
		private final FromAndTo fromAndTo;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
		}

		public FromAndTo getFromAndTo() {
			return fromAndTo;
		}
	}

	public interface OnRouteSearchListener {

		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);

	}

}
