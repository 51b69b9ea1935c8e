// Stand-in for AMap search's PoiSearch: looks the query's keyword up in the POI data file
// pois.txt next to this class (a place matches when its title contains the keyword, ignoring
// case; category and city are not used) on a background thread, and reports the asked page to
// the listener on the main thread with rCode 0 (27 when the data file cannot be read).
package com.amap.api.services.poisearch;

import android.content.Context;

public class PoiSearch {
	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		new Thread(new PoiSearchTask(query, listener)).start();
	}

	public static class Query {
		private final String queryString;
		private int pageNum;
		private int pageSize = 20;

		public Query(String queryString, String category, String city) {
			this.queryString = queryString;
		}

		public String getQueryString() {
			return queryString;
		}

		/**
		 * Pages are counted from 0.
		 */
		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		public int getPageNum() {
			return pageNum;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public int getPageSize() {
			return pageSize;
		}
	}

	public interface OnPoiSearchListener {

		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);

	}

}
