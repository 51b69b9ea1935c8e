// Stand-in for AMap search's Path: a route as its steps, with its length in metres.
package com.amap.api.services.route;

import java.util.List;

public class Path {
	private final List<RouteStep> steps;
	private final float distance;

	Path(List<RouteStep> steps) {
		this.steps = steps;
		float total = 0;
		for (RouteStep step : steps) {
			total += step.getDistance();
		}
		distance = total;
	}

	public List<RouteStep> getSteps() {
		return steps;
	}

	public float getDistance() {
		return distance;
	}

}
