// Stand-in for AMap location's AMapLocation: a device position as reported by Android's
// LocationManager, handed on by LocationManagerProxy.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	/**
	 * Copies only the Location fields, while the real AMapLocation also carries address details.
	 */
	public AMapLocation(Location location) {
		super(location);
	}

}
