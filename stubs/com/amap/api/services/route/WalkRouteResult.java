// Stand-in for AMap search's WalkRouteResult: the walk paths found between a start and a goal.
package com.amap.api.services.route;

import java.util.List;

public class WalkRouteResult extends RouteResult {
	private final List<WalkPath> paths;

	WalkRouteResult(RouteSearch.FromAndTo fromAndTo, List<WalkPath> paths) {
		super(fromAndTo);
		this.paths = paths;
	}

	public List<WalkPath> getPaths() {
		return paths;
	}

}
