// Stand-in for AMap search's BusPath: one bus path, as the route search stand-in makes it.
package com.amap.api.services.route;

import java.util.List;

public class BusPath extends Path {

	BusPath(List<RouteStep> steps) {
		super(steps);
	}

}
