// Part of the AMap route search stand-in: gives a route answer to its listener on the main thread.
package com.amap.api.services.route;

class RouteResultDelivery implements Runnable {
	private static final int CODE_OK = 0;

	private final RouteSearch.OnRouteSearchListener listener;
	private final RouteResult result;

	RouteResultDelivery(RouteSearch.OnRouteSearchListener listener, RouteResult result) {
		this.listener = listener;
		this.result = result;
	}

	@Override
	public void run() {
		if (listener == null) {
			return;
		}
		if (result instanceof BusRouteResult) {
			listener.onBusRouteSearched((BusRouteResult) result, CODE_OK);
		} else if (result instanceof DriveRouteResult) {
			listener.onDriveRouteSearched((DriveRouteResult) result, CODE_OK);
		} else if (result instanceof WalkRouteResult) {
			listener.onWalkRouteSearched((WalkRouteResult) result, CODE_OK);
		}
	}

}
