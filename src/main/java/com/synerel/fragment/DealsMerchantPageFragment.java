/*
 * Shows one paged list of merchants, fetching pages through MainService and appending each reply's
 * rows to the shared merchants list. The page_index argument decides which request id is sent.
 * loadData sends the first page request. MerchantListAdapter, installed as the list's scroll
 * listener, sends each later page when scrolling stops on the footer row. onResult parses the JSON
 * reply, updates the footer and pageNo, refreshes the adapter and posts a message to
 * refreshHandler. autoLoadEnabled, pageNo and isShownAll together allow one next-page request at a
 * time and stop requests once page_count is reached.
 */
package com.synerel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.c.a.a_2;
import com.synerel.activity.R;
import com.synerel.logic.ImageLoaderHolder;
import com.synerel.logic.MainService;
import com.synerel.logic.ResultListener;
import com.synerel.model.AppUtils;
import com.synerel.model.AppFolders;
import com.synerel.model.ServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealsMerchantPageFragment extends Fragment implements
		ResultListener, AppFolders {

	/**
	 * Set from the page_index argument: 1 sends request id 5, 2 sends request id 4, and any other
	 * value sends nothing.
	 */
	int pageIndex;
	/**
	 * Rows from every successful reply in arrival order; the adapter reads it by position, and
	 * onResult calls notifyDataSetChanged after appending.
	 */
	public ArrayList<HashMap<String, Object>> merchants = new ArrayList<HashMap<String, Object>>();
	private MerchantListAdapter listAdapter;
	Activity activity;
	private a_2 imageLoader;
	ListView listView;
	/**
	 * page_count from the latest successful reply, compared with pageNo to decide when everything
	 * has been shown.
	 */
	private int pageCount;
	private boolean isShownAll;
	/**
	 * 1-based page number of the latest request; the scroll handler raises it before sending, and
	 * a reply with id 100 lowers it again.
	 */
	private int pageNo = 1;
	private String merchantCategoryId;
	private View footerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// activity was set in onAttach, which the framework calls before onCreate, so it is
		// available here.
		imageLoader = ImageLoaderHolder.getImageLoader(activity
				.getApplicationContext());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * Load the first page if nothing has been loaded yet.
	 **/
	public void loadData() {
		// Needs arguments holding page_index and merchant_category_id; a fragment created without
		// arguments gets null here and this call throws.
		Bundle args = getArguments();
		pageIndex = args.getInt("page_index");
		merchantCategoryId = args.getString("merchant_category_id");
		switch (pageIndex) {
		case 1:

			// Only an empty list triggers a request, so calling loadData again after rows arrived
			// sends nothing.
			if (merchants.size() == 0) {
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("pageNo", String
						.valueOf(pageNo)));
				params.add(new BasicNameValuePair("categoryId",
						merchantCategoryId));
				MainService.enqueueTask(new ServiceRequest(5, this, params));
			}
			break;
		case 2:

			// Same as case 1 but with request id 4, whose reply is parsed by the case 4 branch of
			// onResult.
			if (merchants.size() == 0) {
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("pageNo", String
						.valueOf(pageNo)));
				params.add(new BasicNameValuePair("categoryId",
						merchantCategoryId));
				MainService.enqueueTask(new ServiceRequest(4, this, params));
			}
			break;

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.activity_home, null);
		listView = (ListView) view.findViewById(R.id.listview_home);
		footerView = activity.getLayoutInflater().inflate(R.layout.footer, null);
		// Start with the loading-more view shown.
		setFooterState(0);
		// Added before setAdapter, which older ListView versions require. Passing false makes the
		// footer unselectable, but it still counts in getCount, and the scroll check relies on
		// that.
		listView.addFooterView(footerView, null, false);

		// The adapter constructor also registers itself as this list's scroll listener.
		listAdapter = new MerchantListAdapter(listView);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new DealsMerchantItemClickListener(this));
		return view;
	}

	// 0: loading more, 1: all data shown, 2: footer hidden
	void setFooterState(int state) {
		// Before onCreateView there is no footer, so the call does nothing and isShownAll keeps
		// its value; states other than 0, 1 and 2 also change nothing.
		if (footerView != null) {
			View loadingMoreView = footerView
					.findViewById(R.id.status_loadingmore);
			View shownAllView = footerView.findViewById(R.id.status_shownall);
			switch (state) {
			case 0:
				// onScrollStateChanged reads isShownAll, and only state 1 sets it, which blocks
				// further page requests.
				isShownAll = false;
				loadingMoreView.setVisibility(View.VISIBLE);
				shownAllView.setVisibility(View.INVISIBLE);
				break;
			case 1:
				isShownAll = true;
				loadingMoreView.setVisibility(View.INVISIBLE);
				shownAllView.setVisibility(View.VISIBLE);
				break;
			case 2:
				isShownAll = false;
				loadingMoreView.setVisibility(View.INVISIBLE);
				shownAllView.setVisibility(View.INVISIBLE);
				break;
			}
		}
	}

	/**
	 * Requests the current pageNo, which onScrollStateChanged has already raised; pageIndex must
	 * have been set by loadData, since its default 0 matches no case.
	 */
	private void loadNextPage() {
		switch (pageIndex) {
		case 1:
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
			params.add(new BasicNameValuePair("categoryId", merchantCategoryId));
			MainService.enqueueTask(new ServiceRequest(5, this, params));
			break;
		case 2:
			ArrayList<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>();
			params1.add(new BasicNameValuePair("pageNo", String
					.valueOf(pageNo)));
			params1.add(new BasicNameValuePair("categoryId", merchantCategoryId));
			MainService.enqueueTask(new ServiceRequest(4, this, params1));
			break;

		}
	}

	@Override
	public void onResult(Object... params) {
		// params[0] is read as the Integer request id; for ids 4 and 5, params[1] is read as the
		// response body String.
		int requestId = (Integer) params[0];
		AppUtils.logDebug("DealsMerchantPageFragment refresh------>id:"
				+ requestId);
		// Any reply ends the next-page request, so scrolling may load again; a page that
		// timed out is asked for again.
		if (listAdapter != null && !listAdapter.autoLoadEnabled) {
			listAdapter.autoLoadEnabled = true;
			// Example: scrolling raised pageNo from 1 to 2 and the reply has id 100. Loading is
			// re-enabled, pageNo returns to 1, and case 100 hides the footer, so the next idle
			// stop at the end asks for page 2 again.
			if (requestId == 100)
				pageNo--;
		}
		switch (requestId) {
		case 4:
			try {
				String rev = (String) params[1];
				AppUtils.logDebug("DealsMerchantPageFragment refresh------>rev:"
						+ rev);
				JSONObject json = new JSONObject(rev);
				Integer errorCode = Integer.valueOf(json.getInt("error"));
				// A non-zero error leaves rows, pageNo and footer unchanged; only the auto-load
				// flag above has been reset.
				if (errorCode == 0) {
					// Example: with pageNo 2, a page_count of 3 keeps the loading footer, while a
					// page_count of 2 sets isShownAll and stops further scroll requests.
					pageCount = json.getInt("page_count");

					// Reaching page_count switches the footer to "all shown", also when
					// page_count is 0. An empty last page still sets it, because this
					// check comes before the rows are read.
					if (pageCount <= pageNo) {
						setFooterState(1);
					}

					// getString and getJSONArray throw JSONException when a key is absent, which
					// ends parsing of this reply at that row and skips the adapter refresh.
					JSONArray rows = json.getJSONArray("rows");
					for (int i = 0; i < rows.length(); i++) {
						JSONObject row = rows.getJSONObject(i);
						HashMap<String, Object> merchant = new HashMap<String, Object>();

						// Request 4 rows keep merchant_parent_id, while request 5 rows keep
						// deal_id and deal_start_date; the adapter reads only fields both have.
						String merchant_id = row.getString("merchant_id");
						String merchant_parent_id = row
								.getString("merchant_parent_id");
						String merchant_name = row.getString("merchant_name");
						String deal_title = row.getString("deal_title");
						String offer = row.getString("offer");
						String offer_num = row.getString("offer_num");
						String is_wowdeal = row.getString("is_wowdeal");
						String long1 = row.getString("long");
						String cost_average = row.getString("cost_average");
						String menu_type = row.getString("menu_type");
						String picture_url = row.getString("picture_url");
						merchant.put("merchant_id", merchant_id);
						merchant.put("merchant_parent_id",
								merchant_parent_id);
						merchant.put("merchant_name", merchant_name);
						merchant.put("deal_title", deal_title);
						merchant.put("offer", offer);
						merchant.put("offer_num", offer_num);
						merchant.put("is_wowdeal", is_wowdeal);
						merchant.put("long", long1);
						merchant.put("cost_average", cost_average);
						merchant.put("menu_type", menu_type);
						merchant.put("picture_url", picture_url);

						// Each store's coordinates and area become a string map. The list is kept
						// under store_rows, and AppUtils.getNearestDistanceText turns it into the
						// min_distance text each row displays.
						JSONArray store_rows = row.getJSONArray("store_rows");
						ArrayList<HashMap<String, String>> distances = new ArrayList<HashMap<String, String>>();
						for (int i2 = 0; i2 < store_rows.length(); i2++) {
							HashMap<String, String> distance = new HashMap<String, String>();
							JSONObject store_row = store_rows.getJSONObject(i2);
							String shop_long = store_row.getString("map_long");
							String shop_lat = store_row.getString("map_lat");
							String district = store_row.getString("district");
							String neighborhood = store_row
									.getString("neighborhood");
							distance.put("map_long", shop_long);
							distance.put("map_lat", shop_lat);
							distance.put("district", district);
							distance.put("neighborhood", neighborhood);
							distances.add(distance);
						}
						String nearestDistanceText = AppUtils
								.getNearestDistanceText(distances);
						merchant.put("min_distance", nearestDistanceText);
						merchant.put("store_rows", distances);
						merchants.add(merchant);

					}
					listAdapter.notifyDataSetChanged();

					// Every successfully parsed page, including one with no rows, sends one empty
					// message to refreshHandler.
					Message msg = refreshHandler.obtainMessage();
					refreshHandler.sendMessage(msg);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		case 5:
			try {
				String rev = (String) params[1];
				AppUtils.logDebug("DealsMerchantPageFragment refresh------>rev:"
						+ rev);
				JSONObject json = new JSONObject(rev);
				Integer errorCode = Integer.valueOf(json.getInt("error"));
				if (errorCode == 0) {
					pageCount = json.getInt("page_count");

					if (pageCount <= pageNo) {
						setFooterState(1);
					}

					JSONArray rows = json.getJSONArray("rows");
					for (int i = 0; i < rows.length(); i++) {
						JSONObject row = rows.getJSONObject(i);
						HashMap<String, Object> merchant = new HashMap<String, Object>();

						String merchant_id = row.getString("merchant_id");
						// Apart from these two fields and the missing merchant_parent_id, this
						// parse matches case 4.
						String deal_id = row.getString("deal_id");
						String deal_start_date = row
								.getString("deal_start_date");
						String merchant_name = row.getString("merchant_name");
						String deal_title = row.getString("deal_title");
						String offer = row.getString("offer");
						String offer_num = row.getString("offer_num");
						String is_wowdeal = row.getString("is_wowdeal");
						String long1 = row.getString("long");
						String cost_average = row.getString("cost_average");
						String menu_type = row.getString("menu_type");
						String picture_url = row.getString("picture_url");
						merchant.put("merchant_id", merchant_id);
						merchant.put("deal_id", deal_id);
						merchant.put("deal_start_date", deal_start_date);
						merchant.put("merchant_name", merchant_name);
						merchant.put("deal_title", deal_title);
						merchant.put("offer", offer);
						merchant.put("offer_num", offer_num);
						merchant.put("is_wowdeal", is_wowdeal);
						merchant.put("long", long1);
						merchant.put("cost_average", cost_average);
						merchant.put("menu_type", menu_type);
						merchant.put("picture_url", picture_url);

						JSONArray store_rows = row.getJSONArray("store_rows");
						ArrayList<HashMap<String, String>> distances = new ArrayList<HashMap<String, String>>();
						for (int i2 = 0; i2 < store_rows.length(); i2++) {
							HashMap<String, String> distance = new HashMap<String, String>();
							JSONObject store_row = store_rows.getJSONObject(i2);
							String shop_long = store_row.getString("map_long");
							String shop_lat = store_row.getString("map_lat");
							String district = store_row.getString("district");
							String neighborhood = store_row
									.getString("neighborhood");
							distance.put("map_long", shop_long);
							distance.put("map_lat", shop_lat);
							distance.put("district", district);
							distance.put("neighborhood", neighborhood);
							distances.add(distance);
						}
						String nearestDistanceText = AppUtils
								.getNearestDistanceText(distances);
						merchant.put("min_distance", nearestDistanceText);
						merchant.put("store_rows", distances);
						merchants.add(merchant);

					}
					listAdapter.notifyDataSetChanged();

					Message msg = refreshHandler.obtainMessage();
					refreshHandler.sendMessage(msg);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case 100:
			// Hides both footer views and clears isShownAll, so a later stop at the end can retry.
			setFooterState(2);
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Adapter over the enclosing fragment's merchants list that also watches scrolling to request
	 * the next page, using the fragment's pageNo, isShownAll and imageLoader.
	 */
	public class MerchantListAdapter extends BaseAdapter implements
			OnScrollListener {
		private ListView listView;
		private int visibleCount;
		private int firstVisible;
		/**
		 * Cleared while a next-page request is pending and set again by onResult on any reply,
		 * which allows one such request at a time.
		 */
		private boolean autoLoadEnabled = true;

		class MerchantViewHolder {
			ImageView pictureView;
			TextView merchantNameView;
			TextView dealTitleView;
			Button dealButton;
			TextView distanceView;
		}

		public MerchantListAdapter(ListView listView) {
			this.listView = listView;
			this.listView.setOnScrollListener(this);
		}

		@Override
		public int getCount() {
			return merchants.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MerchantViewHolder holder;
			// Rows are recycled: a view is inflated only when none is offered, and its child views
			// are cached in the tag holder.
			if (convertView == null) {
				holder = new MerchantViewHolder();
				convertView = activity.getLayoutInflater().inflate(
						R.layout.layout_deals_merchant_item, null);
				holder.pictureView = (ImageView) convertView
						.findViewById(R.id.item_picture);
				holder.merchantNameView = (TextView) convertView
						.findViewById(R.id.item_merchant_name);
				holder.dealTitleView = (TextView) convertView
						.findViewById(R.id.item_deal_title);
				holder.dealButton = (Button) convertView
						.findViewById(R.id.item_btn_deal);
				holder.distanceView = (TextView) convertView
						.findViewById(R.id.item_distance);
				convertView.setTag(holder);
			} else {
				holder = (MerchantViewHolder) convertView.getTag();
			}

			HashMap<String, Object> hash = merchants.get(position);
			String picture_url = (String) hash.get("picture_url");
			String merchant_name = (String) hash.get("merchant_name");
			String deal_title = (String) hash.get("deal_title");

			// picture_url is passed through AppUtils.urlEncodeKeepSymbols before being handed to
			// imageLoader.
			imageLoader.a(holder.pictureView,
					AppUtils.urlEncodeKeepSymbols(picture_url));
			String offer_num = (String) hash.get("offer_num");
			// An empty offer_num hides the deal button; any other value must parse as an integer,
			// or parseInt throws NumberFormatException.
			if (offer_num.equals("")) {
				holder.dealButton.setVisibility(View.INVISIBLE);
			} else {
				holder.dealButton.setVisibility(View.VISIBLE);
				int offerDeal = Integer.parseInt((String) hash.get("offer_num"));
				String offer = (String) hash.get("offer");
				// Example: offer_num "60" gives an orange button showing offer, "10" gives a black
				// one showing offer, and "0" gives a black one showing the deals string.
				if (offerDeal >= 50) {
					holder.dealButton
							.setBackgroundResource(R.drawable.shape_orange);
				} else {
					holder.dealButton
							.setBackgroundResource(R.drawable.shape_black);
				}
				if (offerDeal == 0) {
					holder.dealButton.setText(getResources().getString(
							R.string.deals));
				} else {
					holder.dealButton.setText(offer);
				}
			}
			// With neither an offer count nor a deal title, the merchant name moves into the title
			// view at 18sp and the name view leaves the layout. Both branches set visibility and
			// sizes because a recycled view keeps the previous row's settings.
			if (offer_num.equals("") && deal_title.equals("")) {
				holder.merchantNameView.setVisibility(View.GONE);
				holder.dealTitleView.setText(merchant_name);
				holder.dealTitleView.setTextSize(18);
			} else {
				holder.merchantNameView.setVisibility(View.VISIBLE);
				holder.merchantNameView.setTextSize(18);
				holder.merchantNameView.setText(merchant_name);
				holder.dealTitleView.setText(deal_title);
				holder.dealTitleView.setTextSize(16);
			}

			String min_distance = (String) hash.get("min_distance");
			holder.distanceView.setText(min_distance);

			return convertView;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Load the next page when scrolling stops at the last item.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1) {
				// view.getCount includes the footer, so with 10 merchants the count is 11, and the
				// check passes when position 10, the footer, is the last visible row.
				if (!isShownAll && autoLoadEnabled) {
					// The flag is cleared before pageNo is raised and the request sent, so another
					// idle stop cannot send a second request until onResult re-enables it.
					autoLoadEnabled = false;
					pageNo++;
					loadNextPage();
				}
			}
		}
	}

	/**
	 * Built when the fragment is constructed; onResult sends it one message after each
	 * successfully parsed page.
	 */
	private Handler refreshHandler = new DealsPageLoadHandler(this);

}
