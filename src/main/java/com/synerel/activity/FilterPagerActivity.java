/*
 * Shows two lists of checkable filter rows: the subcategories of the category whose id arrives in
 * the intent, and the neighborhoods. On creation it does one of two things. It may send a request
 * through MainService, code 15 for page 1 or 14 for page 2, with itself as the listener, and then
 * parse the JSON reply and build rows in onResult. Otherwise it builds the rows straight from the
 * static cache. Each row gets a toggle listener holding its index, and the close and OK views
 * share one confirm listener. The "check" Boolean in each cached row map decides whether its check
 * image shows when rows are rebuilt from the cache.
 */
package com.synerel.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.LayoutParams;
import com.actionbarsherlock.app.SherlockActivity;
import com.umeng.analytics.MobclickAgent;
import com.synerel.logic.MainService;
import com.synerel.logic.ResultListener;
import com.synerel.model.AppUtils;
import com.synerel.model.AppFolders;
import com.synerel.model.ServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filter screen for merchant categories and neighborhoods. The two static lists are shared by
 * every instance and persist across launches in the same process, so a second opening of the same
 * page builds rows from memory instead of asking the server.
 */
public class FilterPagerActivity extends SherlockActivity implements ResultListener, AppFolders {
	/**
	 * Read from the "page_index" extra. Only 1 and 2 send a request, but any value becomes
	 * cachedPageIndex.
	 */
	int pageIndex;
	/**
	 * Compared with each category's "merchant_category_id" string to choose which category's
	 * sub_rows are shown.
	 */
	String merchantCategoryId;
	LinearLayout typeLayout;
	LinearLayout businessLayout;
	/**
	 * Filled by onResult and cleared before each new request, when the cache is empty or holds the
	 * other page's data.
	 */
	private static ArrayList<HashMap<String, Object>> cachedCategories = new ArrayList<HashMap<String, Object>>();
	/**
	 * Neighborhood maps keyed "neighborhoodId", "neighborhood" and "check". Unlike
	 * cachedCategories, this list is package-visible.
	 */
	static ArrayList<HashMap<String, Object>> cachedNeighborhoods = new ArrayList<HashMap<String, Object>>();
	/**
	 * The page (1 deals, 2 merchants) whose filter data the two lists hold.
	 */
	static int cachedPageIndex;
	/**
	 * The same list object held inside the cached category, so changes to its row maps outlive
	 * this activity.
	 */
	ArrayList<HashMap<String, Object>> subRows;
	/**
	 * Starts as an empty map. With duplicate ids, onResult keeps the last match while the cache
	 * path keeps the first.
	 */
	HashMap<String, Object> selectedCategory = new HashMap<String, Object>();

	/**
	 * Each MobclickAgent.onResume here pairs with the onPause below to bracket the visible period
	 * for analytics.
	 */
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
		setContentView(R.layout.activity_filter_page);

		// prevent screen from locking
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Bundle extras = getIntent().getExtras();
		pageIndex = extras.getInt("page_index");
		merchantCategoryId = extras.getString("merchant_category_id");

		// initialize action bar

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		LayoutInflater inflator = getLayoutInflater();
		// Inflated with no parent, so its size comes from the MATCH_PARENT params passed to
		// setCustomView.
		View v = inflator.inflate(R.layout.actionbar_2, null);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		actionBar.setCustomView(v, params);
		// setDisplayOptions with a single flag replaces every other option, so only the custom
		// view is shown.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		TextView closeTV = (TextView) v.findViewById(R.id.tv_close);
		closeTV.setOnClickListener(clickListener);

		TextView titleTV = (TextView) v.findViewById(R.id.tv_title);
		titleTV.setText(getResources().getString(R.string.filter));

		TextView okTV = (TextView) v.findViewById(R.id.tv_ok);
		okTV.setOnClickListener(clickListener);

		typeLayout = (LinearLayout) findViewById(R.id.layout_type);
		businessLayout = (LinearLayout) findViewById(R.id.layout_business);

		// load filter data from the server unless both lists are already cached for this page
		if (cachedCategories.size() == 0 || cachedNeighborhoods.size() == 0 || cachedPageIndex != pageIndex) {
			// The lists are emptied before the request so onResult appends to empty lists. The
			// page index is recorded now, before any reply arrives. For example, after page 1 has
			// filled the cache, opening page 2 finds 1 != 2, clears both lists and sends request
			// 14.
			cachedCategories.clear();
			cachedNeighborhoods.clear();
			cachedPageIndex = pageIndex;
			switch (pageIndex) {
			case 1:
				MainService.enqueueTask(new ServiceRequest(15, this));
				break;
			case 2:
				MainService.enqueueTask(new ServiceRequest(14, this));
				break;
			}
		} else {

			// Takes the first category whose id string equals the requested one.
			for(HashMap<String, Object> category : cachedCategories){
				if(category.get("merchant_category_id").equals(merchantCategoryId)){
					selectedCategory = category;
					break;
				}
			}

			subRows = (ArrayList<HashMap<String, Object>>) selectedCategory.get("sub_rows");

			// The check image tag and the listener index are both i, tying each view to position i
			// in subRows. Adding at index i keeps view order equal to list order.
			for (int i=0;i<subRows.size();i++) {

				HashMap<String, Object> row = subRows.get(i);
				LayoutInflater inflater = getLayoutInflater();
				LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_expand_filter_child, null);

				TextView childTitleTV = (TextView) layout.findViewById(R.id.item_child_title);
				ImageView checkBox = (ImageView) layout.findViewById(R.id.item_child_check);

				childTitleTV.setText((String) row.get("merchant_category"));
				checkBox.setTag(i);
				// Boolean.TRUE.equals treats a missing or non-Boolean "check" as unchecked.
				// INVISIBLE keeps the image's space in the row.
				checkBox.setVisibility(Boolean.TRUE.equals(row.get("check")) ? View.VISIBLE : View.INVISIBLE);
				layout.setOnClickListener(new FilterCategoryToggleListener(this,i));
				typeLayout.addView(layout, i);
			}

			// Same layout and tag scheme, here indexing cachedNeighborhoods.
			for (int i = 0; i < cachedNeighborhoods.size(); i++) {

				LayoutInflater inflater = getLayoutInflater();
				LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_expand_filter_child, null);

				HashMap<String, Object> row = cachedNeighborhoods.get(i);

				TextView childTitleTV = (TextView) layout.findViewById(R.id.item_child_title);
				childTitleTV.setText((String) row.get("neighborhood"));

				ImageView checkBox = (ImageView) layout.findViewById(R.id.item_child_check);
				checkBox.setTag(i);
				checkBox.setVisibility(Boolean.TRUE.equals(row.get("check")) ? View.VISIBLE : View.INVISIBLE);

				layout.setOnClickListener(new FilterNeighborhoodToggleListener(this,i));
				businessLayout.addView(layout, i);

			}

		}

	}

	/**
	 * The field initializer runs before onCreate, so this listener already exists when the action
	 * bar views receive it.
	 */
	private OnClickListener clickListener = new FilterConfirmClickListener(this);

	@Override
	public void onResult(Object... args) {
		// args[0] is the request code and, for 14 and 15, args[1] is the reply text. Other codes
		// reach the empty default case.
		int id = ((Integer) args[0]).intValue();
		AppUtils.logDebug("SearchActivity refresh------>id:" + id);
		switch (id) {
		case 15:
		// Both page requests share one reply format and one parser.
		case 14:
			try {
				String rev = (String) args[1];
				AppUtils.logDebug("SearchActivity refresh------>rev:" + rev);
				JSONObject json = new JSONObject(rev);
				// An "error" value other than 0 is ignored without touching the UI. A missing key
				// throws JSONException, which is logged and empties the cache.
				if (Integer.valueOf(json.getInt("error")).intValue() == 0) {
					JSONArray categoryRows = json.getJSONArray("merchantCategoryRows");
					for (int i = 0; i < categoryRows.length(); i++) {
						JSONObject categoryRow = categoryRows.getJSONObject(i);
						HashMap<String, Object> category = new HashMap<String, Object>();
						category.put("merchant_category_id", categoryRow.getString("merchant_category_id"));
						category.put("merchant_category", categoryRow.getString("merchant_category"));
						JSONArray jsonSubRows = categoryRow.getJSONArray("sub_rows");
						ArrayList<HashMap<String, Object>> subRows = new ArrayList<HashMap<String, Object>>();
						for (int j = 0; j < jsonSubRows.length(); j++) {
							JSONObject subRow = jsonSubRows.getJSONObject(j);
							HashMap<String, Object> row = new HashMap<String, Object>();
							row.put("merchant_subcategory_id", subRow.getString("merchant_subcategory_id"));
							row.put("merchant_category", subRow.getString("merchant_category"));
							// Every freshly parsed row starts unchecked.
							row.put("check", Boolean.valueOf(false));
							subRows.add(row);
						}
						category.put("sub_rows", subRows);
						cachedCategories.add(category);
						// The selection is made while parsing, so no second pass over the cache is
						// needed.
						if(category.get("merchant_category_id").equals(merchantCategoryId)){
							selectedCategory = category;
						}
						
					}

					// For example, a reply with categories "3" (2 sub rows) and "7" (4 sub rows)
					// and merchantCategoryId "7" adds 4 rows to typeLayout.
					subRows = (ArrayList<HashMap<String, Object>>) selectedCategory.get("sub_rows");
					for (int i = 0; i < subRows.size(); i++) {
						HashMap<String, Object> row = subRows.get(i);
						LayoutInflater inflater = getLayoutInflater();
						LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_expand_filter_child, null);

						TextView titleTV = (TextView) layout.findViewById(R.id.item_child_title);
						ImageView checkBox = (ImageView) layout.findViewById(R.id.item_child_check);

						titleTV.setText((String) row.get("merchant_category"));
						checkBox.setTag(i);
						layout.setOnClickListener(new FilterCategoryToggleListener(this, i));
						typeLayout.addView(layout, i);
					}

					// Read only after the type rows are on screen. A missing key here throws,
					// leaving those rows visible while the catch empties both lists.
					JSONArray neighborhoodRows = json.getJSONArray("neighborhoodRows");

					for (int i = 0; i < neighborhoodRows.length(); i++) {
						JSONObject neighborhoodRow = neighborhoodRows.getJSONObject(i);
						HashMap<String, Object> neighborhood = new HashMap<String, Object>();
						neighborhood.put("neighborhoodId", neighborhoodRow.getString("neighborhoodId"));
						neighborhood.put("neighborhood", neighborhoodRow.getString("neighborhood"));
						neighborhood.put("check", Boolean.valueOf(false));
						cachedNeighborhoods.add(neighborhood);
					}
					

					// Iterates the whole static list. It was cleared before the request, so it
					// holds just the rows parsed above.
					for (int i = 0; i < cachedNeighborhoods.size(); i++) {

						LayoutInflater inflater = getLayoutInflater();
						LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_expand_filter_child, null);

						HashMap<String, Object> row = cachedNeighborhoods.get(i);

						TextView titleTV = (TextView) layout.findViewById(R.id.item_child_title);
						titleTV.setText((String) row.get("neighborhood"));

						ImageView checkBox = (ImageView) layout.findViewById(R.id.item_child_check);
						checkBox.setTag(i);

						layout.setOnClickListener(new FilterNeighborhoodToggleListener(this,i));
						businessLayout.addView(layout, i);

					}

				}

			} catch (JSONException e) {
				// Clearing the lists does not remove views already added to either layout.
				e.printStackTrace();
				// A reply that fails partway leaves no partial cache, so the next opening asks again.
				cachedCategories.clear();
				cachedNeighborhoods.clear();
			}
			break;

		default:
		}
	}

}
