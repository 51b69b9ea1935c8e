// Part of the AMap POI search stand-in: reads pois.txt (lines "id<TAB>title<TAB>address<TAB>latitude<TAB>longitude",
// '#' starts a comment line) on a background thread, keeps the places whose title contains the
// keyword and hands the asked page to the main thread.
package com.amap.api.services.poisearch;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

class PoiSearchTask implements Runnable {
	private static final int CODE_OK = 0;
	private static final int CODE_UNREACHABLE = 27;

	private final PoiSearch.Query query;
	private final PoiSearch.OnPoiSearchListener listener;

	PoiSearchTask(PoiSearch.Query query, PoiSearch.OnPoiSearchListener listener) {
		this.query = query;
		this.listener = listener;
	}

	@Override
	public void run() {
		PoiResult result = null;
		int rCode = CODE_OK;
		try {
			ArrayList<PoiItem> found = findPois(query.getQueryString().toLowerCase(Locale.ROOT));
			int pageSize = query.getPageSize();
			int from = Math.min(query.getPageNum() * pageSize, found.size());
			int to = Math.min(from + pageSize, found.size());
			result = new PoiResult(query, new ArrayList<PoiItem>(found.subList(from, to)));
		} catch (IOException e) {
			e.printStackTrace();
			rCode = CODE_UNREACHABLE;
		}
		new Handler(Looper.getMainLooper()).post(new PoiResultDelivery(listener, result, rCode));
	}

	private ArrayList<PoiItem> findPois(String keyword) throws IOException {
		InputStream in = PoiSearch.class.getResourceAsStream("pois.txt");
		if (in == null) {
			throw new IOException("pois.txt not on the classpath");
		}
		ArrayList<PoiItem> found = new ArrayList<PoiItem>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] fields = line.split("\t");
				if (fields[1].toLowerCase(Locale.ROOT).contains(keyword)) {
					LatLonPoint point = new LatLonPoint(Double.parseDouble(fields[3]),
							Double.parseDouble(fields[4]));
					found.add(new PoiItem(point, fields[1]));
				}
			}
		} finally {
			reader.close();
		}
		return found;
	}

}
