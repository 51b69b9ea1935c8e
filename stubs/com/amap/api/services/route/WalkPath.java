// Stand-in for AMap search's WalkPath: one walk path, as the route search stand-in makes it.
package com.amap.api.services.route;

import java.util.List;

public class WalkPath extends Path {

	WalkPath(List<RouteStep> steps) {
		super(steps);
	}

}
