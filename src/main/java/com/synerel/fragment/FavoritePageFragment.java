/*
 * Shows one of three paged favorites lists, chosen by the "favorite_index" argument (0, 1 or 2),
 * and fills it from JSON replies to service requests 33, 34 and 35. Each request carries a 1-based
 * "pageNo". onResume asks for the current page when the list is empty, and the adapter's scroll
 * listener asks for the next one once the list is scrolled to its end. onResult parses each reply
 * into maps appended to items, which the adapter renders with a layout chosen per category. The
 * page counter, the footer state and the two paging flags (isLoading here, autoLoad in the
 * adapter) decide whether another page may be requested, and onStop resets all of them.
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

public class FavoritePageFragment extends Fragment implements
		ResultListener, AppFolders {

	/**
	 * Selects the category, and through it the request id, the row layout and the JSON fields
	 * parsed; it stays -1 until onCreate reads the argument, and -1 matches no case, so nothing
	 * loads or renders.
	 */
	int favoriteIndex = -1;

	ListView listView;

	FavoriteAdapter adapter;
	
	/**
	 * Rows shown by the adapter, one map per JSON row, in reply order; pages are appended, and
	 * only onStop empties the list.
	 */
	public ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

	private Activity activity;
	
	private a_2 imageLoader;
	
	private Handler handler = new FavoritePageLoadHandler(this);
	
	/**
	 * Page to request next; it starts at 1 and is incremented by the scroll listener before
	 * loadNextPage runs.
	 */
	private int page = 1;
	
	/**
	 * Total page count from the latest successful reply; it is compared with page to detect the
	 * last page.
	 */
	private int pageCount;
	
	private View footerView;
	
	/**
	 * True only while the footer shows "shown all", which blocks scroll paging; updateFooter sets
	 * it in every recognised state.
	 */
	private boolean isLoading;
	
	public void onStart() {
		super.onStart();
		AppUtils.logDebug("FavoritePageFragment------>onStart");
	}
	
	public void onResume() {
		super.onResume();
		AppUtils.logDebug("FavoritePageFragment------>onResume");
		// Each category maps to its own request id (0 to 33, 1 to 34, 2 to 35), the same mapping
		// loadNextPage uses.
		switch (favoriteIndex)
		{
			case 0:
				// The empty check keeps a pause and resume without a stop from requesting the same
				// page again; after onStop the list is empty and page is 1, so the first page is
				// fetched afresh.
				if ( items.size() == 0 )
				{
					ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("pageNo", String.valueOf(page)));
					MainService.enqueueTask( new ServiceRequest( 33, this, params));
				}
				break;
			case 1:
				if ( items.size() == 0 )
				{
					ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("pageNo", String.valueOf(page)));
					MainService.enqueueTask( new ServiceRequest( 34, this, params));
				}
				break;
			case 2:
				if ( items.size() == 0 )
				{
					ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("pageNo", String.valueOf(page)));
					MainService.enqueueTask( new ServiceRequest( 35, this, params));
				}
				break;
			default:
				break;
		}
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	public void onPause() {
		super.onPause();
		AppUtils.logDebug("FavoritePageFragment------>onPause");
	}
	
	public void onStop() {
		super.onStop();
		AppUtils.logDebug("FavoritePageFragment------>onStop");
		// Clearing items, resetting the footer and rewinding page together return the fragment to
		// its first-load state, which the next onResume relies on; adapter is used here, so
		// onCreateView must have run.
		items.clear();
		// Besides showing the progress view, this sets isLoading back to false, so scroll paging
		// works again after a list that reached "shown all".
		updateFooter(FOOTER_STATUS_LOADING_MORE);
		adapter.notifyDataSetChanged();
		page = 1;
	}
	
	public void onDestroyView() {
		super.onDestroyView();
		AppUtils.logDebug("FavoritePageFragment------>onDestroyView");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.logDebug("FavoritePageFragment------>onCreate");
		Bundle args = getArguments();
		// Bundle.getInt returns 0 when the key is absent, so a missing index falls back to
		// category 0; the arguments bundle itself must be set.
		favoriteIndex = args.getInt("favorite_index");
		// activity is set by onAttach, which runs before onCreate, so it is available here.
		imageLoader = ImageLoaderHolder.getImageLoader(activity.getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppUtils.logDebug("FavoritePageFragment------>onCreateView");
		View view = inflater.inflate(R.layout.activity_home, null);
		listView = (ListView) view.findViewById(R.id.listview_home);
		footerView = getLayoutInflater(savedInstanceState).inflate(R.layout.footer, null);
		updateFooter(FOOTER_STATUS_LOADING_MORE);
		// The footer is added before setAdapter and passed as not selectable, so it appears as an
		// extra last row that clicks ignore.
		listView.addFooterView(footerView, null, false);
		// The adapter registers itself as the list's scroll listener in its constructor, which is
		// how reaching the bottom triggers paging.
		adapter = new FavoriteAdapter(listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FavoriteItemClickListener(this));
		listView.setOnItemLongClickListener(new FavoriteItemLongClickListener(this));
		return view;
	}
	
	/**
	 * Footer states passed to updateFooter: 0 shows the progress view, 1 shows the "shown all"
	 * view, and 2 hides both.
	 */
	private final static int FOOTER_STATUS_LOADING_MORE = 0;
	
	private final static int FOOTER_STATUS_SHOWN_ALL = 1;
	
	private final static int FOOTER_STATUS_LOAD_NONE = 2;
		
	/**
	 * Toggles the two footer child views and keeps isLoading in step with the state; for example,
	 * FOOTER_STATUS_SHOWN_ALL hides the progress view, shows the "shown all" view and sets
	 * isLoading to true. Unknown values change nothing.
	 */
	void updateFooter(int footerStatus)
	{
		// Before onCreateView has inflated the footer this does nothing at all, and isLoading
		// keeps its old value.
		if (null != footerView)
		{
			View progressView = footerView.findViewById(R.id.status_loadingmore);
			View shownAllView = footerView.findViewById(R.id.status_shownall);
			switch (footerStatus) 
			{
				case FOOTER_STATUS_LOADING_MORE:
					isLoading = false;
					progressView.setVisibility(View.VISIBLE);
					shownAllView.setVisibility(View.INVISIBLE);
					break;
				case FOOTER_STATUS_SHOWN_ALL:
					isLoading = true;
					progressView.setVisibility(View.INVISIBLE);
					shownAllView.setVisibility(View.VISIBLE);
					break;
				case FOOTER_STATUS_LOAD_NONE:
					isLoading = false;
					progressView.setVisibility(View.INVISIBLE);
					shownAllView.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Sends the request for the current page with no check on items, unlike onResume; the caller
	 * has already advanced page and cleared autoLoad.
	 */
	private void loadNextPage()
	{
		switch (favoriteIndex)
		{
			case 0:
				ArrayList<BasicNameValuePair> eventParams = new ArrayList<BasicNameValuePair>();
				eventParams.add(new BasicNameValuePair("pageNo", String.valueOf(page)));
				MainService.enqueueTask( new ServiceRequest( 33, this, eventParams));
				break;
			case 1:				
				ArrayList<BasicNameValuePair> merchantParams = new ArrayList<BasicNameValuePair>();
				merchantParams.add(new BasicNameValuePair("pageNo", String.valueOf(page)));
				MainService.enqueueTask( new ServiceRequest( 34, this, merchantParams));
				break;
			case 2:			
				ArrayList<BasicNameValuePair> dealParams = new ArrayList<BasicNameValuePair>();
				dealParams.add(new BasicNameValuePair("pageNo", String.valueOf(page)));
				MainService.enqueueTask( new ServiceRequest( 35, this, dealParams));
				break;
			default:
				break;
		}
	}
		
	/**
	 * Renders items according to favoriteIndex and, as the list's scroll listener, starts paging
	 * when an idle list shows its last row.
	 */
	public class FavoriteAdapter extends BaseAdapter implements AbsListView.OnScrollListener{

		final int VIEW_TYPE_DEAL_CARD = 2;
		final int VIEW_TYPE_IMAGE = 0;
		final int VIEW_TYPE_LOGO = 1;
		
		private ListView listView;
		
		private boolean firstLoad = true;
		
		/** False while a next page's request is in flight. */
		private boolean autoLoad = true;
		
		private int visibleCount;
		
		private int scrollOffset;
		
		public FavoriteAdapter(ListView listView)
		{
			this.listView = listView;
			this.listView.setOnScrollListener(this);
		}
		
		/**
		 * Only category 0 has two row kinds: a non-empty "image" gives VIEW_TYPE_IMAGE (0), and an
		 * empty one gives VIEW_TYPE_LOGO (1). The other categories use BaseAdapter's single type
		 * 0.
		 */
		public int getItemViewType(int position) 
		{
			if (favoriteIndex == 0)
			{
				String imageUrl = (String) items.get(position).get("image");
				if ( ! imageUrl.equals("") )
					return VIEW_TYPE_IMAGE;
				else
					return VIEW_TYPE_LOGO;
			}
			else
				return super.getItemViewType(position);
		}
		
		/**
		 * For category 0 this returns 2, the number of types 0 and 1 (the constant's value, not a
		 * row kind); the other categories keep BaseAdapter's default of 1.
		 */
		public int getViewTypeCount() 
		{
			if (favoriteIndex == 0)
				return VIEW_TYPE_DEAL_CARD;
			else 
				return super.getViewTypeCount();
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		class ImageItemHolder
		{
			TextView itemTitle;
			
			ImageView itemImage;
			
			TextView itemTime;
			
			ImageView favoriteIcon;
		}
		
		class LogoItemHolder
		{
			TextView itemTitle;
			
			ImageView logoImage;
			
			TextView detailText;
			
			TextView timeText;
			
			ImageView favoriteIcon;
		}
		
		class DealRowHolder
		{
			ImageView picture;
			
			TextView merchantName;
			
			TextView dealTitle;

			Button dealButton;
			
			TextView distance;
		}
		
		class DealCardHolder
		{
			ImageView picture;
			
			TextView merchantName;
			
			TextView dealTitle;

			Button dealButton;
			
			TextView distance;
		}
		
		/**
		 * Uses the view-holder pattern: a new row is inflated and its child views are cached in a
		 * holder set as the tag, and a recycled row has its holder read back from the tag. Rows
		 * are recycled only within the same view type, which keeps the cast safe.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {	
			ImageItemHolder imageHolder = null;
			LogoItemHolder logoHolder = null;
			DealCardHolder dealCardHolder = null;
			DealRowHolder dealRowHolder = null;
			View v = convertView;
			// The type is computed once, so the inflate branch and the bind branch below agree on
			// which holder is in use.
			int viewType = this.getItemViewType(position);
			switch (favoriteIndex)
			{
				case 0:
					if (null == v)
					{
						switch (viewType)
						{
							case VIEW_TYPE_IMAGE:
								imageHolder = new ImageItemHolder();
								v = getActivity().getLayoutInflater().inflate(R.layout.item_merchant_events_img, null);
								imageHolder.itemTitle = (TextView) v.findViewById(R.id.item_title);
								imageHolder.itemImage = (ImageView) v.findViewById(R.id.item_image);
								imageHolder.itemTime = (TextView) v.findViewById(R.id.item_time);
								imageHolder.favoriteIcon = (ImageView) v.findViewById(R.id.item_favorite);
								v.setTag(imageHolder);
								break;
							case VIEW_TYPE_LOGO:
								logoHolder = new LogoItemHolder();
								v = getActivity().getLayoutInflater().inflate(R.layout.item_merchant_events_logo, null);
								logoHolder.itemTitle = (TextView) v.findViewById(R.id.item_title);
								logoHolder.logoImage = (ImageView) v.findViewById(R.id.item_logo);
								logoHolder.detailText = (TextView) v.findViewById(R.id.item_detail);
								logoHolder.timeText = (TextView) v.findViewById(R.id.item_time);
								logoHolder.favoriteIcon = (ImageView) v.findViewById(R.id.item_favorite);
								v.setTag(logoHolder);
								break;
							default:
								break;
						}
					}
					else
					{
						switch (viewType)
						{
							case VIEW_TYPE_IMAGE:
								imageHolder = (ImageItemHolder) v.getTag();
								break;
							case VIEW_TYPE_LOGO:
								logoHolder = (LogoItemHolder) v.getTag();
								break;
							default:
								break;
						}
					}
					HashMap<String, Object> item = items.get(position);
					String eventImage;
					String eventImageWidth;
					String eventImageHeight;
					String eventTitle;
					String eventTimeString;
					String eventLogoUrl;
					String eventDetailText;
					
					eventTitle = (String) item.get("title");
					eventImage = (String) item.get("image");
					eventImageWidth = (String) item.get("image_width");
					eventImageHeight = (String) item.get("image_height");
					eventTimeString = (String) item.get("time_string");
					eventLogoUrl = (String) item.get("logo");
					eventDetailText = (String) item.get("detail_text");
					// Image rows load the URL-encoded event image and logo rows load the logo URL
					// unchanged; image_width and image_height are read but not applied to any
					// view.
					switch (viewType)
					{
						case VIEW_TYPE_IMAGE:	
							imageHolder.itemTitle.setText(eventTitle);
							imageLoader.a(imageHolder.itemImage, AppUtils.urlEncodeKeepSymbols(eventImage));
							imageHolder.itemTime.setText(eventTimeString);
							break;
						case VIEW_TYPE_LOGO:
							logoHolder.itemTitle.setText(eventTitle);
							imageLoader.a(logoHolder.logoImage, eventLogoUrl);
							logoHolder.detailText.setText(eventDetailText);
							logoHolder.timeText.setText(eventTimeString);
							break;
						default:
							break;
					}
					break;
				case 1:
					if (null == v)
					{
						dealRowHolder = new DealRowHolder();
						v = getActivity().getLayoutInflater().inflate(R.layout.layout_deals_merchant_item, null);
						dealRowHolder.picture = (ImageView) v.findViewById(R.id.item_picture);
						dealRowHolder.merchantName = (TextView) v.findViewById(R.id.item_merchant_name);
						dealRowHolder.dealTitle = (TextView) v.findViewById(R.id.item_deal_title);
						dealRowHolder.dealButton = (Button) v.findViewById(R.id.item_btn_deal);
						dealRowHolder.distance = (TextView) v.findViewById(R.id.item_distance);
						v.setTag(dealRowHolder);
					}
					else
						dealRowHolder = (DealRowHolder) v.getTag();
						
					HashMap<String, Object> merchantItem = items.get(position);
					String merchantPictureUrl = (String) merchantItem.get("picture_url");
					String merchantName = (String) merchantItem.get("merchant_name");
					String dealTitle = (String) merchantItem.get("deal_title");
					
					imageLoader.a(dealRowHolder.picture, AppUtils.urlEncodeKeepSymbols(merchantPictureUrl));
					dealRowHolder.merchantName.setText(merchantName);
					
					// An empty offer_num hides the deal button, and any other value must parse as
					// an integer.
					if (((String) merchantItem.get("offer_num")).equals(""))
					{
						dealRowHolder.dealButton.setVisibility(View.INVISIBLE);
					}
					else
					{
						dealRowHolder.dealButton.setVisibility(View.VISIBLE);
						int offerNum = Integer.parseInt((String) merchantItem.get("offer_num"));
						String offerText = (String) merchantItem.get("offer");
						// Worked examples: an offer_num of "75" gives an orange button with the
						// offer text, "12" gives a black one with the offer text, and "0" gives a
						// black one with the deals string in place of the offer text.
						if ( offerNum >= 50 )
							dealRowHolder.dealButton.setBackgroundResource(R.drawable.shape_orange);
						else 
							dealRowHolder.dealButton.setBackgroundResource(R.drawable.shape_black);
						if ( offerNum == 0 )
							dealRowHolder.dealButton.setText(getResources().getString(R.string.deals));
						else
							dealRowHolder.dealButton.setText(offerText);
					}
					dealRowHolder.dealTitle.setText(dealTitle);
					
					String distance = (String) merchantItem.get("min_distance");
					dealRowHolder.distance.setText(String.valueOf(distance));
					break;
				case 2:
					if (null == v)
					{
						dealCardHolder = new DealCardHolder();
						// Category 2 inflates the same item layout as category 1 but keeps its
						// views in DealCardHolder, which has the same fields as DealRowHolder.
						v = getActivity().getLayoutInflater().inflate(R.layout.layout_deals_merchant_item, null);
						dealCardHolder.picture = (ImageView) v.findViewById(R.id.item_picture);
						dealCardHolder.merchantName = (TextView) v.findViewById(R.id.item_merchant_name);
						dealCardHolder.dealTitle = (TextView) v.findViewById(R.id.item_deal_title);
						dealCardHolder.dealButton = (Button) v.findViewById(R.id.item_btn_deal);
						dealCardHolder.distance = (TextView) v.findViewById(R.id.item_distance);
						v.setTag(dealCardHolder);
					}
					else
						dealCardHolder = (DealCardHolder) v.getTag();
						
					HashMap<String, Object> dealItem = items.get(position);
					String pictureUrl = (String) dealItem.get("picture_url");
					String merchantNameDeal = (String) dealItem.get("merchant_name");
					String dealTitleDeal = (String) dealItem.get("deal_title");
					
					imageLoader.a(dealCardHolder.picture, AppUtils.urlEncodeKeepSymbols(pictureUrl));
					dealCardHolder.merchantName.setText(merchantNameDeal);
					
					if (((String) dealItem.get("offer_num")).equals(""))
					{
						dealCardHolder.dealButton.setVisibility(View.INVISIBLE);
					}
					else
					{
						dealCardHolder.dealButton.setVisibility(View.VISIBLE);
						int offerNum = Integer.parseInt((String) dealItem.get("offer_num"));
						String offerText = (String) dealItem.get("offer");
						// Orange from 50 up, as in category 1; the offer text is shown even when
						// the count is 0.
						if ( offerNum >= 50 )
						{
							dealCardHolder.dealButton.setBackgroundResource(R.drawable.shape_orange);
						}
						else 
						{
							dealCardHolder.dealButton.setBackgroundResource(R.drawable.shape_black);
						}
						dealCardHolder.dealButton.setText(offerText);
					}
					dealCardHolder.dealTitle.setText(dealTitleDeal);
					
					String distanceDeal = (String) dealItem.get("min_distance");
					dealCardHolder.distance.setText(String.valueOf(distanceDeal));
					break;
				default:
					break;
			}
			return v;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) 
		{			
		}

		/**
		 * Paging runs only when scrolling stops, not during onScroll, and only if the last visible
		 * position is the last row counted by the list. That count includes the footer, so with 10
		 * items the footer at position 10 must be visible.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) 
		{
			if (scrollState == SCROLL_STATE_IDLE) 
			{
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) 
				{
					// isLoading blocks paging once every page is shown, and autoLoad blocks it
					// while a page request is awaiting its reply.
					if ( !isLoading && autoLoad )
					{
						// Increments before loading so that the request asks for the following
						// page; autoLoad stays off until that request is answered.
						autoLoad = false;
						page++;
						loadNextPage();
					}
				}
			}
		}
		
	}

	@Override
	public void onResult(Object... values) {
		int id = (Integer) values[0];
		AppUtils.logDebug("FavoritePageFragment refresh------>id:" + id);
		// Any reply ends the next-page request, so scrolling may load again; a page that
		// timed out is asked for again.
		if (adapter != null && !adapter.autoLoad) {
			adapter.autoLoad = true;
			if (id == 100)
				page--;
		}
		switch (id) {
		case 33:
			try {
				String rev = (String) values[1];
				AppUtils.logDebug("FavoriteActivity refresh------>rev:" + rev);
				JSONObject jsonObject = new JSONObject(rev);
				// When "error" is not 0 the reply is ignored: nothing is appended and pageCount
				// keeps its old value, although autoLoad has already been restored above.
				if (Integer.valueOf(jsonObject.getInt("error")) == 0) {
					pageCount = jsonObject.getInt("page_count");
					// Reaching the last page switches the footer to "shown all" and stops further
					// paging; a page_count of 0, or a page beyond it, triggers it too.
					if (pageCount <= page)
					{
						updateFooter(FOOTER_STATUS_SHOWN_ALL);
					}
					JSONArray array = jsonObject.getJSONArray("rows");
					JSONObject object;
					String event_id;
					String merchant_id;
					String merchant_name;
					String logo;
					String title;
					String desc;
					String detail;
					String image;
					String image_width;
					String image_height;
					String menu_type;
					String time_string;
					String detail_text;
					// A JSONException inside this loop skips the notify and the message, but rows
					// appended before the failing one stay in items.
					for (int i = 0; i < array.length(); i++) {
						object = array.getJSONObject(i);
						event_id = object.getString("event_id");
						merchant_id = object.getString("merchant_id");
						merchant_name = object.getString("merchant_name");
						logo = object.getString("logo");
						title = object.getString("title");
						desc = object.getString("desc");
						detail = object.getString("detail");
						image = object.getString("image");
						image_width = object.getString("image_width");
						image_height = object.getString("image_height");
						menu_type = object.getString("menu_type");
						time_string = object.getString("time_string");
						detail_text = object.getString("detail_text");
						
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("event_id", event_id);
						map.put("merchant_id", merchant_id);
						map.put("merchant_name", merchant_name);
						map.put("logo", logo);
						map.put("title", title);
						map.put("desc", desc);
						map.put("detail", detail);
						map.put("image", image);
						map.put("image_width", image_width);
						map.put("image_height", image_height);
						map.put("menu_type", menu_type);
						map.put("time_string", time_string);
						map.put("detail_text", detail_text);
						items.add(map);
					}
					adapter.notifyDataSetChanged();
					Message message = handler.obtainMessage();
					handler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 34:
			try {
				String rev = (String) values[1];
				AppUtils.logDebug("FavoritePageFragment refresh------>rev:" + rev);
				JSONObject jsonObject = new JSONObject(rev);
				if (Integer.valueOf(jsonObject.getInt("error")) == 0) {
					pageCount = jsonObject.getInt("page_count");
					if (pageCount <= page)
					{
						updateFooter(FOOTER_STATUS_SHOWN_ALL);
					}
					JSONArray array = jsonObject.getJSONArray("rows");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						String merchant_id = object
								.getString("merchant_id");
						String merchant_parent_id = object
								.getString("merchant_parent_id");
						String merchant_name = object
								.getString("merchant_name");
						String deal_title = object
								.getString("deal_title");
						String offer = object.getString("offer");
						String offer_num = object
								.getString("offer_num");
						String is_wowdeal = object.getString("is_wowdeal");
						String cost_average = object
								.getString("cost_average");
						String menu_type = object.getString("menu_type");
						String picture_url = object
								.getString("picture_url");

						// Each store's coordinates and area names are collected so the
						// nearest-store distance text can be derived for the row; the full list is
						// also kept in the map under "store_rows".
						JSONArray store_rows_array = object.getJSONArray("store_rows");
						ArrayList<HashMap<String, String>> storeList = new ArrayList<HashMap<String, String>>();
						for (int j = 0; j < store_rows_array.length(); j++)
						{
							HashMap<String, String> storeMap = new HashMap<String, String>();
							JSONObject storeObject = store_rows_array.getJSONObject(j);
							String map_long = storeObject.getString("map_long");
							String map_lat = storeObject.getString("map_lat");
							String district = storeObject.getString("district");
							String neighborhood = storeObject.getString("neighborhood");
							storeMap.put("map_long", map_long);
							storeMap.put("map_lat", map_lat);
							storeMap.put("district", district);
							storeMap.put("neighborhood", neighborhood);
							storeList.add(storeMap);
						}
						// The result is stored as "min_distance", which getView shows in the
						// distance field.
						String distance_info = AppUtils.getNearestDistanceText(storeList);
						
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("merchant_id", merchant_id);
						map.put("merchant_parent_id", merchant_parent_id);
						map.put("merchant_name", merchant_name);
						map.put("deal_title", deal_title);
						map.put("offer", offer);
						map.put("offer_num", offer_num);
						map.put("is_wowdeal", is_wowdeal);
						map.put("cost_average", cost_average);
						map.put("menu_type", menu_type);
						map.put("picture_url", picture_url);
						map.put("min_distance", distance_info);
						map.put("store_rows", storeList);
						items.add(map);
					}
					adapter.notifyDataSetChanged();
					Message message = handler.obtainMessage();
					handler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 35:
			try {
				String rev = (String) values[1];
				AppUtils.logDebug("FavoritePageFragment refresh------>rev:" + rev);
				JSONObject jsonObject = new JSONObject(rev);
				if (Integer.valueOf(jsonObject.getInt("error")) == 0) {
					pageCount = jsonObject.getInt("page_count");
					if (pageCount <= page)
					{
						updateFooter(FOOTER_STATUS_SHOWN_ALL);
					}
					JSONArray array = jsonObject.getJSONArray("rows");
					// Deal rows carry the same display keys as merchant rows (picture_url,
					// merchant_name, deal_title, offer, offer_num, min_distance), so the shared
					// layout renders both; "offer" is read twice from the same field.
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						String save_deal_id = object.getString("save_deal_id");
						String deal_id = object.getString("deal_id");
						String offer = object.getString("offer");
						String deal_title = object.getString("deal_title");
						String end_date = object.getString("end_date");
						String deal_offer = object.getString("offer");
						String offer_num = object.getString("offer_num");
						String is_wowdeal = object.getString("is_wowdeal");
						String deal_featured = object.getString("deal_featured");
						String merchant_name = object.getString("merchant_name");
						String merchant_id = object
								.getString("merchant_id");
						String cost_average = object
								.getString("cost_average");
						String menu_type = object.getString("menu_type");
						String picture_url = object
								.getString("picture_url");

						JSONArray store_rows_array = object.getJSONArray("store_rows");
						ArrayList<HashMap<String, String>> storeList = new ArrayList<HashMap<String, String>>();
						for (int j = 0; j < store_rows_array.length(); j++)
						{
							HashMap<String, String> storeMap = new HashMap<String, String>();
							JSONObject storeObject = store_rows_array.getJSONObject(j);
							String map_long = storeObject.getString("map_long");
							String map_lat = storeObject.getString("map_lat");
							String district = storeObject.getString("district");
							String neighborhood = storeObject.getString("neighborhood");
							storeMap.put("map_long", map_long);
							storeMap.put("map_lat", map_lat);
							storeMap.put("district", district);
							storeMap.put("neighborhood", neighborhood);
							storeList.add(storeMap);
						}
						String distance_info = AppUtils.getNearestDistanceText(storeList);
						
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("save_deal_id", save_deal_id);
						map.put("deal_id", deal_id);
						map.put("offer", offer);
						map.put("deal_title", deal_title);
						map.put("end_date", end_date);
						map.put("offer", deal_offer);
						map.put("offer_num", offer_num);
						map.put("is_wowdeal", is_wowdeal);
						map.put("deal_featured", deal_featured);
						map.put("merchant_name", merchant_name);
						map.put("merchant_id", merchant_id);
						map.put("cost_average", cost_average);
						map.put("menu_type", menu_type);
						map.put("picture_url", picture_url);
						map.put("min_distance", distance_info);
						map.put("store_rows", storeList);
						items.add(map);
					}
					adapter.notifyDataSetChanged();
					Message message = handler.obtainMessage();
					handler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

}
