// Stand-in for AMap search's DrivePath: one drive path, as the route search stand-in makes it.
package com.amap.api.services.route;

import java.util.List;

public class DrivePath extends Path {

	DrivePath(List<RouteStep> steps) {
		super(steps);
	}

}
