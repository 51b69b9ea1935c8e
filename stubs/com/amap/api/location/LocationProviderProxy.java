// Stand-in for AMap location's LocationProviderProxy: the provider name for network location.
package com.amap.api.location;

public class LocationProviderProxy {

	public static final String AMapNetwork = "lbs";

}
