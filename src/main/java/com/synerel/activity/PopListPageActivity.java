/*
 * Shows a paged, scrolling list of merchants or deals, where the intent's type extra picks which
 * query is sent and which filters it carries. onCreate reads the extras, builds the custom action
 * bar and the list, then calls loadPage for page 1. loadPage enqueues a ServiceRequest on
 * MainService with this activity as the ResultListener, and onResult parses each JSON reply into
 * dataList rows that DealsAdapter draws. The adapter's scroll listener bumps pageNo and calls
 * loadPage again when the footer comes into view, while autoLoad and allLoaded keep requests one
 * at a time and stop them after the last page.
 */
package com.synerel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.c.a.a_2;
import com.umeng.analytics.MobclickAgent;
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

@SuppressLint("ShowToast")
public class PopListPageActivity extends SherlockActivity implements View.OnClickListener, ResultListener, AppFolders {

	/**
	 * Selects both which extras onCreate reads and which request loadPage builds. Every path
	 * through loadPage calls equals on it, so it must be set by the time onCreate reaches
	 * loadPage.
	 */
	private String type;
	private String title;

	private String keyword;
	private String categoryId;
	private String subCategoryId;
	private String neighborhoodId;
	/**
	 * Read from "marketingValue" on a push intent but from "marketing_value" otherwise.
	 */
	private String marketingValue;

	ListView listView;
	private DealsAdapter adapter;
	/**
	 * Each page's rows are appended here and nothing in this class clears it, so it holds every
	 * page loaded so far, in order.
	 */
	ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
	/**
	 * A 1-based page number sent with each request. It is incremented before a scroll load and
	 * decremented on timeout.
	 */
	private int pageNo = 1;
	/**
	 * Holds the last page_count from a successful reply and is compared with pageNo to detect the
	 * final page.
	 */
	private int pageCount;

	private View footerView; // 每次加载的进度条
	private a_2 imageLoader;

	/**
	 * Only updateFooterState sets this. Once it is true, the last page has arrived and scrolling
	 * triggers no more loads.
	 */
	private boolean allLoaded;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		/* 从上级activity传过来的type */
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// Title, type and marketingValue are read only when "push" is present and true. When the
		// key is present but false, no fields are read at all.
		if (bundle.containsKey("push")) {
			boolean isPush = bundle.getBoolean("push");

			if (isPush) {
				title = bundle.getString("title");
				type = bundle.getString("type");
				marketingValue = bundle.getString("marketingValue");
			}
		} else {

			type = bundle.getString("type");
			title = bundle.getString("title");

			// Each type reads only the extras its request in loadPage needs. merchant_nearby needs
			// none, because its query uses MainService's latitude and longitude instead.
			if (type.equals("merchant_search")) {
				keyword = bundle.getString("keyword");

			} else if (type.equals("deal") || type.equals("merchant")) {
				marketingValue = bundle.getString("marketing_value");

			} else if (type.equals("merchant_filter")
					|| type.equals("deal_filter")) {
				categoryId = bundle.getString("merchant_category_id");
				subCategoryId = bundle.getString("subCategoryId");
				neighborhoodId = bundle.getString("neighborhoodId");

			} else if (type.equals("merchant_nearby")) {

			}
		}

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		LayoutInflater inflator = getLayoutInflater();
		final View customView = inflator.inflate(R.layout.actionbar_pop, null);
		actionBar.setCustomView(customView, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT));

		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		ImageButton backButton = (ImageButton) customView
				.findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		/* set the title of actionbar */
		TextView titleText = (TextView) customView.findViewById(R.id.tv_title);
		titleText.setText(title);

		listView = (ListView) findViewById(R.id.listview_home);
		footerView = getLayoutInflater().inflate(R.layout.footer, null);
		// State 0 shows the loading row. The footer is then added with isSelectable false, so it
		// is not treated as a list item.
		updateFooterState(0);
		listView.addFooterView(footerView, null, false);

		// The adapter's constructor also installs itself as the list's scroll listener.
		adapter = new DealsAdapter(listView); // 实例化listView适配器

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PopListItemClickListener(this));

		// Requests page 1 with the extras read above, and the reply arrives later through
		// onResult.
		loadPage();
		MainService.registerActivity(this);
		imageLoader = ImageLoaderHolder.getImageLoader(getApplicationContext());

	}
	
	/**
	 * State 0 shows the loading row and clears allLoaded, while state 1 shows the all-shown row
	 * and sets allLoaded. Any other state changes nothing, and nothing happens while footerView is
	 * null.
	 */
	void updateFooterState(int state) {

		if (footerView != null) {
			View subFooterLoadingmore = footerView
					.findViewById(R.id.status_loadingmore);
			View subFooterShownAll = footerView
					.findViewById(R.id.status_shownall);

			switch (state) {
			case 0:
				allLoaded = false;
				subFooterLoadingmore.setVisibility(View.VISIBLE);
				subFooterShownAll.setVisibility(View.INVISIBLE);
				break;
			case 1:
				allLoaded = true;
				subFooterLoadingmore.setVisibility(View.INVISIBLE);
				subFooterShownAll.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * Builds the query for the current type and pageNo and enqueues it. deal and deal_filter use
	 * request id 5, and the other four types use id 4, the same ids onResult switches on. A type
	 * matching no branch sends no request.
	 */
	private void loadPage() {

		/* 查找 打折作品 */
		if (type.equals("deal")) {
			ArrayList<BasicNameValuePair> params_deal = new ArrayList<BasicNameValuePair>();
			params_deal
					.add(new BasicNameValuePair("marketingValue", marketingValue));
			params_deal.add(new BasicNameValuePair("pageNo", String
					.valueOf(pageNo)));

			ServiceRequest request_deal = new ServiceRequest(
					5, this, params_deal);
			MainService.enqueueTask(request_deal);

			/* 查找 有打折商户 */
		} else if (type.equals("merchant")) {
			ArrayList<BasicNameValuePair> params_merchant = new ArrayList<BasicNameValuePair>();
			params_merchant.add(new BasicNameValuePair("marketingValue",
					marketingValue));
			params_merchant.add(new BasicNameValuePair("pageNo", String
					.valueOf(pageNo)));

			ServiceRequest request_merchant = new ServiceRequest(
					4, this,
					params_merchant);
			MainService.enqueueTask(request_merchant);

			/* 搜索 有打折商户 */
		} else if (type.equals("merchant_search")) {
			ArrayList<BasicNameValuePair> params_search = new ArrayList<BasicNameValuePair>();
			params_search.add(new BasicNameValuePair("keyword", keyword));
			params_search.add(new BasicNameValuePair("pageNo", String
					.valueOf(pageNo)));

			ServiceRequest request_search = new ServiceRequest(
					4, this,
					params_search);
			MainService.enqueueTask(request_search);

			/* 筛选 打折作品 */
		} else if (type.equals("deal_filter")) {
			ArrayList<BasicNameValuePair> params_deal_filter = new ArrayList<BasicNameValuePair>();
			params_deal_filter.add(new BasicNameValuePair("categoryId",
					categoryId));
			params_deal_filter.add(new BasicNameValuePair("subCategoryId",
					subCategoryId));
			params_deal_filter.add(new BasicNameValuePair("neighborhoodId",
					neighborhoodId));
			params_deal_filter.add(new BasicNameValuePair("pageNo", String
					.valueOf(pageNo)));

			ServiceRequest request_deal_filter = new ServiceRequest(
					5, this,
					params_deal_filter);
			MainService.enqueueTask(request_deal_filter);

			/* 筛选 有打折商户 */
		} else if (type.equals("merchant_filter")) {
			ArrayList<BasicNameValuePair> params_merchant_filter = new ArrayList<BasicNameValuePair>();
			params_merchant_filter.add(new BasicNameValuePair("categoryId",
					categoryId));
			params_merchant_filter.add(new BasicNameValuePair("subCategoryId",
					subCategoryId));
			params_merchant_filter.add(new BasicNameValuePair("neighborhoodId",
					neighborhoodId));
			params_merchant_filter.add(new BasicNameValuePair("pageNo", String
					.valueOf(pageNo)));

			ServiceRequest request_merchant_filter = new ServiceRequest(
					4, this,
					params_merchant_filter);
			MainService.enqueueTask(request_merchant_filter);

		}  else if (type.equals("merchant_nearby")) {
			// Coordinates are read from MainService on every call, so different pages may be
			// queried from different positions.
			ArrayList<BasicNameValuePair> params_merchant_nearby = new ArrayList<BasicNameValuePair>();
			params_merchant_nearby.add(new BasicNameValuePair("nearby",
					"1"));
			params_merchant_nearby.add(new BasicNameValuePair("latitude", String
					.valueOf(MainService.latitude)));
			params_merchant_nearby.add(new BasicNameValuePair("longitude", String
					.valueOf(MainService.longitude)));
			
			params_merchant_nearby.add(new BasicNameValuePair("pageNo", String
					.valueOf(pageNo)));

			ServiceRequest request_merchant_nearby = new ServiceRequest(
					4, this,
					params_merchant_nearby);
			MainService.enqueueTask(request_merchant_nearby);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			MainService.unregisterActivity(this);
			finish();
			break;
		}
	}

	public class DealsAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
		private ListView listView;
		/**
		 * Cleared just before a scroll-triggered request and set again at the start of onResult.
		 * While it is false, scrolling triggers no load.
		 */
		private boolean autoLoad = true;
		private int totalCount;
		private int visibleCount;

		public DealsAdapter(ListView listView) {
			this.listView = listView;
			this.listView.setOnScrollListener(this);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * When the list recycles a row, its convertView and cached ViewHolder are reused, so the
		 * lookups by id run only once per inflated row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.layout_deals_merchant_item, null);
				holder.picture = (ImageView) convertView
						.findViewById(R.id.item_picture);
				holder.merchantName = (TextView) convertView
						.findViewById(R.id.item_merchant_name);
				holder.dealTitle = (TextView) convertView
						.findViewById(R.id.item_deal_title);
				holder.dealButton = (Button) convertView
						.findViewById(R.id.item_btn_deal);
				holder.distance = (TextView) convertView
						.findViewById(R.id.item_distance);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			HashMap<String, Object> merchant = dataList.get(position);
			String picture = (String) merchant.get("picture_url");
			String merchantName = (String) merchant.get("merchant_name");
			String dealTitle = (String) merchant.get("deal_title");

			imageLoader.a(holder.picture,
					AppUtils.urlEncodeKeepSymbols(picture));

			// An empty offer_num hides the deal button, and otherwise it must parse as an integer.
			// For example, "60" gives an orange button showing offer, "10" a black button showing
			// offer, and "0" a black button showing the deals string.
			String offerNum = (String) merchant.get("offer_num");

			if (offerNum.equals("")) {
				holder.dealButton.setVisibility(View.INVISIBLE);

			} else {
				holder.dealButton.setVisibility(View.VISIBLE);

				int num = Integer.parseInt((String) merchant.get("offer_num"));
				String offer = (String) merchant.get("offer");

				if (num >= 50) {
					holder.dealButton.setBackgroundResource(R.drawable.shape_orange);
				} else {
					holder.dealButton.setBackgroundResource(R.drawable.shape_black);
				}

				if (num == 0) {
					holder.dealButton.setText(getResources().getString(
							R.string.deals));
				} else {
					holder.dealButton.setText(offer);
				}
			}

			// With neither an offer nor a deal title, the merchant name moves into the title slot
			// at 18sp and the name row is hidden. Sizes and visibility are set in both branches
			// because recycled rows keep the previous row's settings.
			if (offerNum.equals("") && dealTitle.equals("")) {
				holder.merchantName.setVisibility(View.GONE);
				holder.dealTitle.setText(merchantName);
				holder.dealTitle.setTextSize(18f);
			} else {
				holder.merchantName.setVisibility(View.VISIBLE);
				holder.merchantName.setTextSize(18f);
				holder.merchantName.setText(merchantName);
				holder.dealTitle.setText(dealTitle);
				holder.dealTitle.setTextSize(16f);
			}

			// min_distance is filled in by onResult from the row's store list.
			String distance = (String) merchant.get("min_distance");
			holder.distance.setText(distance);

			return convertView;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads the next page once scrolling stops with the footer as the last visible
			// position. autoLoad stays off while that page's request is in flight, so no page
			// is asked for twice.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1
					&& !allLoaded && autoLoad) {
				autoLoad = false;
				// loadPage reads pageNo, so it has to be bumped before the call.
				pageNo++;
				loadPage();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		/**
		 * Caches a row's child views in that row's tag.
		 */
		class ViewHolder {
			ImageView picture;
			TextView merchantName;
			TextView dealTitle;
			Button dealButton;
			TextView distance;
		}
	}

	@Override
	public void onResult(Object... args) {
		// args[0] is the request id as an Integer. For ids 4 and 5, args[1] is the raw JSON reply
		// text.
		int id = (Integer) args[0];
		AppUtils.logDebug("MerchantDealsPopListActivity refresh------>id:" + id);
		// Any reply ends the page request, so scrolling may load again.
		adapter.autoLoad = true;

		switch (id) {
		case 5: {
			try {
				String rev = (String) args[1];

				AppUtils.logDebug("MerchantDealsPopListActivity refresh------>rev:"
						+ rev);

				JSONObject object_merchant = new JSONObject(rev);

				int error = object_merchant.getInt("error");

				// A nonzero error drops the reply without touching the list or the footer.
				if (Integer.valueOf(error) == 0) {
					pageCount = object_merchant.getInt("page_count");

					// Reaching page_count marks the last page, e.g. page_count 3 with pageNo 3. A
					// page_count of 0 marks it too, as there is no page to load.
					if (pageCount <= pageNo) {
						updateFooterState(1);
					}

					JSONArray rowsArray_merchant = object_merchant
							.getJSONArray("rows");

					// Each row is copied field by field, and getString throws on a missing key.
					// The catch below then skips the rest of the page, while rows already appended
					// stay in dataList.
					for (int i = 0; i < rowsArray_merchant.length(); i++) {

						JSONObject m = rowsArray_merchant.getJSONObject(i);

						HashMap<String, Object> tmp = new HashMap<String, Object>();
						tmp.put("merchant_id", m.getString("merchant_id"));
						tmp.put("deal_id", m.getString("deal_id"));
						tmp.put("deal_start_date", m.getString("deal_start_date"));
						tmp.put("merchant_name", m.getString("merchant_name"));
						tmp.put("deal_title", m.getString("deal_title"));
						tmp.put("offer", m.getString("offer"));
						tmp.put("offer_num", m.getString("offer_num"));
						tmp.put("is_wowdeal", m.getString("is_wowdeal"));
						tmp.put("long", m.getString("long"));
						tmp.put("cost_average", m.getString("cost_average"));
						tmp.put("menu_type", m.getString("menu_type"));
						tmp.put("picture_url", m.getString("picture_url"));

						// Each store entry becomes a string map, and getNearestDistanceText reads
						// the list to produce the displayed distance. The list itself is also kept
						// in the row under store_rows.
						JSONArray s_array = m.getJSONArray("store_rows");
						ArrayList<HashMap<String, String>> s = new ArrayList<HashMap<String, String>>();

						for (int j = 0; j < s_array.length(); j++) {
							HashMap<String, String> tmp_a = new HashMap<String, String>();

							JSONObject a = s_array.getJSONObject(j);
							tmp_a.put("map_long", a.getString("map_long"));
							tmp_a.put("map_lat", a.getString("map_lat"));
							tmp_a.put("district", a.getString("district"));
							tmp_a.put("neighborhood",
									a.getString("neighborhood"));
							s.add(tmp_a);
						}

						String distance = AppUtils.getNearestDistanceText(s);
						tmp.put("min_distance", distance);
						tmp.put("store_rows", s);

						dataList.add(tmp);
					}

					// The list is notified once after the whole page is appended, so a single
					// refresh covers all the new rows.
					adapter.notifyDataSetChanged();

					// After each successfully parsed page, an empty message is sent to the
					// handler.
					Message msg = handler.obtainMessage();
					handler.sendMessage(msg);
				}
			} catch (JSONException err) {
				err.printStackTrace();
			}
			break;
		}

		// Parsed the same way as case 5, except rows carry merchant_parent_id instead of deal_id
		// and deal_start_date.
		case 4: {
			try {
				String rev = (String) args[1];

				AppUtils.logDebug("MerchantDealsPopListActivity refresh------>rev:"
						+ rev);

				JSONObject object_deal = new JSONObject(rev);

				int error = object_deal.getInt("error");

				if (Integer.valueOf(error) == 0) {
					pageCount = object_deal.getInt("page_count");

					if (pageCount <= pageNo) {
						updateFooterState(1);
					}

					JSONArray rowsArray_deal = object_deal.getJSONArray("rows");

					for (int i = 0; i < rowsArray_deal.length(); i++) {

						JSONObject m = rowsArray_deal.getJSONObject(i);

						HashMap<String, Object> tmp = new HashMap<String, Object>();
						tmp.put("merchant_id", m.getString("merchant_id"));
						tmp.put("merchant_parent_id",
								m.getString("merchant_parent_id"));
						tmp.put("merchant_name", m.getString("merchant_name"));
						tmp.put("deal_title", m.getString("deal_title"));
						tmp.put("offer", m.getString("offer"));
						tmp.put("offer_num", m.getString("offer_num"));
						tmp.put("is_wowdeal", m.getString("is_wowdeal"));
						tmp.put("long", m.getString("long"));
						tmp.put("cost_average", m.getString("cost_average"));
						tmp.put("menu_type", m.getString("menu_type"));
						tmp.put("picture_url", m.getString("picture_url"));

						JSONArray s_array = m.getJSONArray("store_rows");
						ArrayList<HashMap<String, String>> s = new ArrayList<HashMap<String, String>>();

						for (int j = 0; j < s_array.length(); j++) {
							HashMap<String, String> tmp_a = new HashMap<String, String>();

							JSONObject a = s_array.getJSONObject(j);
							tmp_a.put("map_long", a.getString("map_long"));
							tmp_a.put("map_lat", a.getString("map_lat"));
							tmp_a.put("district", a.getString("district"));
							tmp_a.put("neighborhood",
									a.getString("neighborhood"));
							s.add(tmp_a);
						}

						String distance = AppUtils.getNearestDistanceText(s);
						tmp.put("min_distance", distance);
						tmp.put("store_rows", s);

						dataList.add(tmp);
					}

					adapter.notifyDataSetChanged();

					Message msg = handler.obtainMessage();
					handler.sendMessage(msg);
				}

			} catch (JSONException err) {
				err.printStackTrace();
			}
			break;
		}

		// 100 is the timeout result; pageNo is rolled back and the footer state is left as it was,
		// so scrolling asks for the same page again.
		case 100: {
			pageNo--;
			updateFooterState(2);
			AppUtils.showTimeoutToast(this);
			break;
		}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back unregisters from MainService and finishes, the same steps the action bar back
		// button takes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainService.unregisterActivity(this);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters here as well, which covers exits that do not go through onClick or
		// onKeyDown.
		MainService.unregisterActivity(this);
	}

	/**
	 * Built with this activity instance, and it receives a message from onResult after each
	 * successful page.
	 */
	private Handler handler = new PopListScrollHandler(this);

}
