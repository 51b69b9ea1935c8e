/*
 * Shows either deal categories (page index 1) or merchant categories (page index 2) as a
 * horizontally scrolling strip of grid cells above a ViewPager that holds one
 * DealsMerchantPageFragment per category. onCreate reads the page index, then either enqueues a
 * category request or reuses the static lists filled by an earlier instance. onResult parses the
 * reply into those lists, and buildCategoryGrid then creates the strip and the fragments and
 * reveals the filter button. The fragment list is shared by reference with the pager adapter, so
 * filling it and notifying the adapter is what makes pages appear. The menu button opens
 * MenuPageActivity for a result, and choosing a different page replaces this activity.
 */
package com.synerel.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.synerel.fragment.DealsMerchantPageFragment;
import com.synerel.logic.MainService;
import com.synerel.logic.ResultListener;
import com.synerel.model.AppUtils;
import com.synerel.model.AppFolders;
import com.synerel.model.ServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealsMerchantPageActivity extends SherlockFragmentActivity implements View.OnClickListener, ResultListener, AppFolders{
	
	/**
	 * Filled by the response to request 36, which clears it first, so a second successful load
	 * replaces the rows instead of appending duplicates.
	 */
	static ArrayList<HashMap<String, String>> merchantCategories = new ArrayList<HashMap<String, String>>();
	/**
	 * Filled by the response to request 42; the same clear-then-fill rule applies.
	 */
	static ArrayList<HashMap<String, String>> dealCategories = new ArrayList<HashMap<String, String>>();
	
	/**
	 * Set to 1 for deals and 2 for merchants; it is also the request code for the menu and is
	 * passed to every fragment and to the filter screen.
	 */
	int pageIndex;
	android.support.v4.view.ViewPager viewPager;
	HorizontalScrollView scrollContainer;
	
	private GridView categoryGrid;
	BaseAdapter gridAdapter = new DealsMerchantAdapter(this);
	/**
	 * A third of the screen width; every cell of the category strip uses it.
	 */
	int columnWidth;
	/**
	 * Position in the current category list that the filter button reads; it stays 0 until
	 * something outside this class changes it.
	 */
	int selectedIndex;
	/**
	 * Assigned only when a request is enqueued; onResult hides it when a reply or timeout arrives.
	 */
	private View loadingView;
	private TextView filterButton;
	/**
	 * The same list instance is given to CategoryPagerAdapter, so adding fragments here changes
	 * the pager's page count once notifyDataSetChanged runs.
	 */
	ArrayList<DealsMerchantPageFragment> fragments = new ArrayList<DealsMerchantPageFragment>();

	
	/**
	 * Pairs with onPause to report this screen's session to the analytics agent.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deals_merchant);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// getExtras must not be null; a missing key reads as 0, which matches no case below, so
		// neither a title is set nor a request made.
		pageIndex = getIntent().getExtras().getInt("page_index");
		
		//********************************************************************Init action bar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
        View customNav = getLayoutInflater().inflate(R.layout.actionbar_deals_merchant, null);
        actionBar.setCustomView(customNav, new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT));
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((ImageButton)customNav.findViewById(R.id.btn_menu)).setOnClickListener(this);
        filterButton = (TextView) customNav.findViewById(R.id.tv_filter);
        // Stays hidden until buildCategoryGrid has a non-empty list, so onClick never reads a
        // category before one is loaded.
        filterButton.setVisibility(View.INVISIBLE);
        filterButton.setOnClickListener(this);
        TextView tvTitle = (TextView) customNav.findViewById(R.id.tv_title);
        switch(pageIndex){
        case 1: tvTitle.setText(getResources().getString(R.string.deals));
        		break;
        case 2: tvTitle.setText(getResources().getString(R.string.merchant));
		}
        
        viewPager = (android.support.v4.view.ViewPager) findViewById(R.id.viewpager_fragments);
        // The adapter starts with zero pages; buildCategoryGrid fills the shared list later.
        viewPager.setAdapter(new CategoryPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(new DealsMerchantPageChangeListener(this));
        
        // Request the categories only once; later visits reuse the cached lists
        switch(pageIndex){
        case 1: if(dealCategories.size() == 0){
        			MainService.enqueueTask(new ServiceRequest(42, this));
        			loadingView = AppUtils.showProgressView(this);
        		}else{
        			showCategoriesIfLoaded();
        		}
        		break;
        case 2: if(merchantCategories.size() == 0){
					MainService.enqueueTask(new ServiceRequest(36, this));
					loadingView = AppUtils.showProgressView(this);
				}else{
					showCategoriesIfLoaded();
				}
				break;
        }
        
        
        MainService.registerActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_menu: Intent intent = new Intent();
							intent.setClass(this, MenuPageActivity.class);
							// The page index doubles as the request code, which is why
							// onActivityResult accepts codes 1 and 2.
							startActivityForResult(intent, pageIndex);
							overridePendingTransition(R.anim.in_from_dowm, android.R.anim.fade_out);
							break;
		case R.id.tv_filter: Intent filterIntent = new Intent();
							Bundle bundle = new Bundle();
							String category_id;
							if(pageIndex == 2){
								// Both lists store the id under merchant_category_id, because
								// onResult writes that key for deals and merchants alike.
								category_id = merchantCategories.get(selectedIndex).get("merchant_category_id");
							}else{
								category_id = dealCategories.get(selectedIndex).get("merchant_category_id");
							}
							
							bundle.putInt("page_index", pageIndex);
							bundle.putString("merchant_category_id", category_id);
							filterIntent.putExtras(bundle);
							filterIntent.setClass(this, FilterPagerActivity.class);
							startActivity(filterIntent);
							break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 1:
		// Only an OK result naming a different page moves away; picking the current page just
		// returns here.
		case 2: if(resultCode == RESULT_OK){
					Bundle bundle = data.getExtras();
					int result_page_index = bundle.getInt("page_index");
					if(result_page_index != pageIndex){
						Intent intent = new Intent();
						Bundle bundle_intent = new Bundle();
						bundle_intent.putInt("page_index", result_page_index);
						intent.putExtras(bundle_intent);
						// Indexes 1 and 2 both open this same class, and the new page_index
						// decides between deals and merchants.
						switch(result_page_index){
						case 0: intent.setClass(this, HomePageActivity.class);
								break;
						case 1: intent.setClass(this, DealsMerchantPageActivity.class);
								break;
						case 2: intent.setClass(this, DealsMerchantPageActivity.class);
								break;
						case 3: intent.setClass(this, EventsPageActivity.class);
								break;
						case 4: intent.setClass(this, AccountPageActivity.class);
								break;
						case 5: intent.setClass(this, FavoritePageActivity.class);
								break;
						case 6: intent.setClass(this, SettingPageActivity.class);
								break;
						}
						startActivity(intent);
						
						// Mirrors the registerActivity call made in onCreate before this screen
						// closes.
						MainService.unregisterActivity(this);
						finish();
					}
				}
				break;

		}
	}
	
	

	/**
	 * Guards buildCategoryGrid, which reads fragments.get(0) and so needs at least one category
	 * for the current page.
	 */
	private void showCategoriesIfLoaded() {
		if(pageIndex == 1){
			if(dealCategories.size() != 0){
				buildCategoryGrid();
			}
		}else if(pageIndex == 2){
			if(merchantCategories.size() != 0){
				buildCategoryGrid();
			}
		}
	}


	/**
	 * Builds a single-row GridView with one column per category: with a 1080-pixel screen and 5
	 * categories, each column is 360 pixels and the grid is 1800 pixels wide, so it scrolls
	 * horizontally inside its container. It then creates one fragment per category, carrying
	 * page_index and the category id in the same order as the grid cells, notifies the pager and
	 * loads only the first fragment's data.
	 */
	private void buildCategoryGrid() {
		scrollContainer = (HorizontalScrollView) findViewById(R.id.scroll_container);
		LinearLayout container = (LinearLayout) findViewById(R.id.container);
		categoryGrid = new GridView(this);
		// A transparent selector stops the grid drawing its default highlight on touch.
		categoryGrid.setSelector(new ColorDrawable(0));
		
		columnWidth = AppUtils.screenWidth/3;
		categoryGrid.setColumnWidth(columnWidth);
		
		int length;
		if(pageIndex == 2){
			length = merchantCategories.size();
		}else{
			length =dealCategories.size();
		}
		categoryGrid.setNumColumns(length);
		categoryGrid.setLayoutParams(new ActionBar.LayoutParams(columnWidth*length, ActionBar.LayoutParams.WRAP_CONTENT));
		categoryGrid.setAdapter(gridAdapter);
		categoryGrid.setOnItemClickListener(new DealsMerchantItemClickListener(this));
		container.addView(categoryGrid);
		
		ArrayList<HashMap<String, String>> _list;
		if(pageIndex == 2){
			_list = DealsMerchantPageActivity.merchantCategories ;
		}else{
			_list = DealsMerchantPageActivity.dealCategories ;
		}
		for(int i=0;i<_list.size();i++){
			HashMap<String, String> map  = _list.get(i);
			DealsMerchantPageFragment fragment = new DealsMerchantPageFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("page_index", pageIndex);
			bundle.putString("merchant_category_id", map.get("merchant_category_id"));
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		// Must come after the additions, otherwise the pager keeps its old count of zero pages.
		viewPager.getAdapter().notifyDataSetChanged();
		// Start the first category page
		fragments.get(0).loadData();
		filterButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * params[0] is the request id; for requests 36 and 42, params[1] is the response body as a
	 * JSON string holding an error code and a merchantCategoryRows array.
	 */
	@Override
	public void onResult(Object... params) {
		
		Object object;
		int id = (Integer)params[0];
		AppUtils.logDebug("DealsMerchantPageActivity refresh------>id:"+id);
        switch(id){
        case 36: // merchant categories
        									try{
        										object = params[1];
        										String rev = (String)object;
        										AppUtils.logDebug("DealsMerchantPageActivity refresh------>rev:"+rev);
        										JSONObject jObj = new JSONObject(rev);
        										int error = Integer.valueOf(jObj.getInt("error"));
        										// Any nonzero error leaves the cached list as it was
        										// and only hides the spinner.
        										if (error == 0) {
        											JSONArray arr = jObj.getJSONArray("merchantCategoryRows");
        											// Replaces the static list, so repeated responses
        											// leave no duplicates.
        											merchantCategories.clear();
        											for (int i = 0; i < arr.length(); i++) {
        												JSONObject j = arr.getJSONObject(i);
        												HashMap<String,String> map = new HashMap<String, String>();
        												// A row missing either key throws JSONException,
        												// which leaves the list partly filled and the grid
        												// unbuilt.
        												map.put("merchant_category_id", j.getString("merchant_category_id"));
        												map.put("merchant_category", j.getString("merchant_category"));
        												merchantCategories.add(map);
        											}
        											showCategoriesIfLoaded();
        										}
        										// A malformed response hides the spinner in the catch.
        										loadingView.setVisibility(View.INVISIBLE);
        									}catch(JSONException e){
        										e.printStackTrace();
        										loadingView.setVisibility(View.INVISIBLE);
        									}
        									break;
        case 42: // deal categories
        									try{
        										object = params[1];
        										String rev = (String)object;
        										AppUtils.logDebug("DealsMerchantPageActivity refresh------>rev:"+rev);
        										JSONObject jObj = new JSONObject(rev);
        										int error = Integer.valueOf(jObj.getInt("error"));
        										if (error == 0) {
        											// Deal categories are read from the same
        											// merchantCategoryRows array and with the same keys
        											// as request 36.
        											JSONArray arr = jObj.getJSONArray("merchantCategoryRows");
        											dealCategories.clear();
        											for (int i = 0; i < arr.length(); i++) {
        												JSONObject j = arr.getJSONObject(i);
        												HashMap<String,String> map = new HashMap<String, String>();
        												map.put("merchant_category_id", j.getString("merchant_category_id"));
        												map.put("merchant_category", j.getString("merchant_category"));
        												dealCategories.add(map);
        											}
        											showCategoriesIfLoaded();
        										}
        										loadingView.setVisibility(View.INVISIBLE);
        									}catch(JSONException e){
        										e.printStackTrace();
        										loadingView.setVisibility(View.INVISIBLE);
        									}
        									break;
        // This id carries no body; it only hides the spinner and shows the timeout message.
        case 100: // request timed out
        									loadingView.setVisibility(View.INVISIBLE);
        									AppUtils.showTimeoutToast(this);
        									break;
        }
	}
	
	/**
	 * Serves fragments straight from the activity's shared list, so its count is whatever
	 * buildCategoryGrid has added so far.
	 */
	private class CategoryPagerAdapter extends FragmentPagerAdapter{

		private List<DealsMerchantPageFragment> fragments;
		
		public CategoryPagerAdapter(FragmentManager fm, List<DealsMerchantPageFragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

	// Back stops MainService and consumes the key by returning true, so the default handling that
	// would finish this activity does not run.
	if(keyCode == KeyEvent.KEYCODE_BACK){
			
			Intent i = new Intent();
			i.setClass(this, MainService.class);
			stopService(i);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
