// Stand-in for AMap location's LocationManagerProxy: hands on the device position that Android's
// LocationManager reports. The "lbs" provider is served by both the "network" and the "gps" providers
// (those the device has), each with the caller's minimum time and distance; fixes reach the
// AMapLocationListener on the main thread. Under Robolectric a test feeds a fix with
// shadowOf(locationManager).simulateLocation(location) for either provider.
package com.amap.api.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;

public class LocationManagerProxy {
	private final LocationManager locationManager;
	private final HashMap<AMapLocationListener, AMapLocationForwarder> forwarders = new HashMap<AMapLocationListener, AMapLocationForwarder>();

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Each caller gets its own proxy, so destroying one does not stop another's updates.
	 */
	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		removeUpdates(listener);
		AMapLocationForwarder forwarder = new AMapLocationForwarder(listener);
		forwarders.put(listener, forwarder);
		String[] providers = LocationProviderProxy.AMapNetwork.equals(provider)
				? new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }
				: new String[] { provider };
		for (String name : providers) {
			if (locationManager.getAllProviders().contains(name)) {
				locationManager.requestLocationUpdates(name, minTime, minDistance, forwarder,
						Looper.getMainLooper());
			}
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		AMapLocationForwarder forwarder = forwarders.remove(listener);
		if (forwarder != null) {
			locationManager.removeUpdates(forwarder);
		}
	}

	public void destory() {
		for (AMapLocationForwarder forwarder : forwarders.values()) {
			locationManager.removeUpdates(forwarder);
		}
		forwarders.clear();
	}

}
