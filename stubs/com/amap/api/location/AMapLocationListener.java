// Stand-in for AMap location's AMapLocationListener: receives the positions a LocationManagerProxy
// hands on (it is also an Android LocationListener, as the callers' @Overrides expect).
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);

}
