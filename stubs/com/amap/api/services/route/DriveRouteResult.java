// Stand-in for AMap search's DriveRouteResult: the drive paths found between a start and a goal.
package com.amap.api.services.route;

import java.util.List;

public class DriveRouteResult extends RouteResult {
	private final List<DrivePath> paths;

	DriveRouteResult(RouteSearch.FromAndTo fromAndTo, List<DrivePath> paths) {
		super(fromAndTo);
		this.paths = paths;
	}

	public List<DrivePath> getPaths() {
		return paths;
	}

}
