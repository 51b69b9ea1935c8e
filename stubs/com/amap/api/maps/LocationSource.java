// Stand-in for AMap's LocationSource: what feeds the map stand-in's my-location dot; the map
// activates it with a listener that takes each position.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	public interface OnLocationChangedListener {

		void onLocationChanged(Location location);

	}

}
