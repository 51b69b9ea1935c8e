// Part of the AMap location stand-in: the Android LocationListener that wraps each reported
// Location in an AMapLocation for the AMapLocationListener.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class AMapLocationForwarder implements LocationListener {
	private final AMapLocationListener listener;

	AMapLocationForwarder(AMapLocationListener listener) {
		this.listener = listener;
	}

	@Override
	public void onLocationChanged(Location location) {
		listener.onLocationChanged(new AMapLocation(location));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

}
