// Part of the AMap POI search stand-in: gives a search's answer to its listener on the main thread.
package com.amap.api.services.poisearch;

class PoiResultDelivery implements Runnable {
	private final PoiSearch.OnPoiSearchListener listener;
	private final PoiResult result;
	private final int rCode;

	PoiResultDelivery(PoiSearch.OnPoiSearchListener listener, PoiResult result, int rCode) {
		this.listener = listener;
		this.result = result;
		this.rCode = rCode;
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.onPoiSearched(result, rCode);
		}
	}

}
