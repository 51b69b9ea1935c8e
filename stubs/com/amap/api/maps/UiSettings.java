// Stand-in for AMap's UiSettings: which map controls are shown; nothing is drawn, so the setting is
// accepted and not kept.
package com.amap.api.maps;

public class UiSettings {

	public void setMyLocationButtonEnabled(boolean enabled) {
	}

}
