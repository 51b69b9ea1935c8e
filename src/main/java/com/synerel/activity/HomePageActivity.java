/*
 * Shows the home screen: a list of categories and topics fetched through MainService, with a
 * search field as the list's header and action-bar buttons for the menu and for nearby merchants.
 * onCreate either enqueues a login request built from stored, decrypted credentials (when launched
 * with auto_login) or enqueues the front-page request (id 40) directly. MainService later hands
 * each reply to onResult with its request id. After the login reply, whether it succeeds, is
 * refused or can't be parsed, the front-page request follows while the list is still empty. The
 * front-page reply is flattened into the shared items list, which ItemAdapter renders as two kinds
 * of row.
 */
package com.synerel.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.umeng.analytics.MobclickAgent;
import com.synerel.logic.AppSettings;
import com.synerel.logic.ImageLoaderHolder;
import com.synerel.logic.MainService;
import com.synerel.logic.ResultListener;
import com.synerel.model.AppUtils;
import com.synerel.model.PasswordCrypto;
import com.synerel.model.AppFolders;
import com.synerel.model.ServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends SherlockActivity implements View.OnClickListener, ResultListener, AppFolders {

    private com.c.a.a_2 imageLoader;
    
	private ActionBar actionBar;
	private View actionBarView;
	private View searchHeaderView;
	private View loadingView;
	
	private ItemAdapter adapter;
	/**
	 * Rows for ItemAdapter in display order. A map holding category_name is a category header; any
	 * other map is a topic with title, desc, type, marketing_value and picture_url. Only onResult
	 * appends to it, and nothing here removes rows.
	 */
	ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause below, so the analytics library sees each visit to this
		// screen as a start and an end.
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
		setContentView(R.layout.activity_home);
		// Keeps the display from sleeping while this window is showing.
		this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		imageLoader = ImageLoaderHolder.getImageLoader(getApplicationContext());
		
		/* set ActionBar */
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBarView = getLayoutInflater().inflate(R.layout.actionbar_homepage, null);
		actionBar.setCustomView(actionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		// Replaces every display flag with SHOW_CUSTOM alone, so only the inflated bar layout
		// shows and the home icon and title are hidden.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		ImageButton btnMenu = (ImageButton) actionBarView.findViewById(R.id.btn_menu);
		btnMenu.setOnClickListener(this);
		ImageButton btnNearby = (ImageButton) actionBarView.findViewById(R.id.btn_nearby);
		btnNearby.setOnClickListener(this);
		
		TextView textView = (TextView) actionBarView.findViewById(R.id.tv_title);
		textView.setText(getResources().getString(R.string.home));
		
		searchHeaderView = getLayoutInflater().inflate(R.layout.actionbar_homepage_search, null);
		EditText searchEdit = (EditText) searchHeaderView.findViewById(R.id.edittext_search);
		searchEdit.setOnEditorActionListener(new HomeSearchEditorListener(this, searchEdit));
		
		ListView listView = (ListView) findViewById(R.id.listview_home);
		// The header must be added before setAdapter on older platform versions. The list then
		// counts the search header as position 0, so positions given to the item click listener
		// are one higher than the matching index in items.
		listView.addHeaderView(searchHeaderView);
		adapter = new ItemAdapter(listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new HomeItemClickListener(this));
		
		/* get parameters from the launching intent */
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
	        if(bundle.getBoolean("auto_login")) {
	        	/* auto Login */
	        	SharedPreferences sharedPreferences = getSharedPreferences("SHANGHAIWOW-VIP_MEMBER", MODE_PRIVATE);
	    		// Missing keys fall back to the default given here, and that value still goes
	    		// through decrypt.
	    		String email = sharedPreferences.getString("email", ""); 
	    		String password = sharedPreferences.getString("password", ""); 
	    		
	    		String decodeAccount = new String(PasswordCrypto.decrypt(email));
	    		String decodePassword = new String(PasswordCrypto.decrypt(password));
	    		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				BasicNameValuePair param = new BasicNameValuePair("account", decodeAccount);
				params.add(param); 
	    		param = new BasicNameValuePair("password", decodePassword);
				params.add(param); 

				/* 1 -- login request */
				MainService.enqueueTask(new ServiceRequest(1, this, params));
				// This progress view stays up through the login reply, which never hides it. It is
				// hidden only when the follow-up front-page reply (40) or a timeout (100) arrives.
				loadingView = AppUtils.showProgressView(this);
	        } else {
	        	if(items.size() == 0) {
		        	/* 40 -- front page request */
					ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					
					MainService.enqueueTask(new ServiceRequest(40, this, params));
					loadingView = AppUtils.showProgressView(this);
				}
			}
		} else {
			if(items.size() == 0) {
				/* 40 -- front page request */
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				
				MainService.enqueueTask(new ServiceRequest(40, this, params));
				loadingView = AppUtils.showProgressView(this);
			}
		}
		
		MainService.registerActivity(this);
		
		/* get parameter from push notification */
		if(bundle != null && bundle.containsKey("push") && bundle.getBoolean("push") == true) {
			Intent it = new Intent();
			it.setClass(this, MainService.class);
			startService( it );

			AppUtils.initDeviceInfo(this);
			
			// A push with a non-empty type also opens PopListPageActivity on top of home, passing
			// on the push's title, type and marketingValue.
			if(!bundle.getString("type").equals("")) {
				Intent intent = new Intent();
				Bundle newBundle = new Bundle();
				newBundle.putBoolean("push", true);
				newBundle.putString("title", bundle.getString("title"));
				newBundle.putString("type", bundle.getString("type"));
				newBundle.putString("marketingValue", bundle.getString("marketingValue"));
				intent.putExtras(newBundle);
				intent.setClass(this, PopListPageActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu:
			Intent intent = new Intent();
			intent.setClass(this, MenuPageActivity.class);
			// Request code 0 sends the menu's choice back to onActivityResult.
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.in_from_dowm, android.R.anim.fade_out);
			break;
		case R.id.btn_nearby:
			Intent it = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("title", getResources().getString(R.string.nearby));
			// The pop-up list is told which content to show only through this type string.
			bundle.putString("type", "merchant_nearby");
			it.putExtras(bundle);
			it.setClass(this, PopListPageActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				// page_index 0 means the user stayed on home. Values 1 to 6 pick the screen that
				// replaces home. Both 1 and 2 open DealsMerchantPageActivity, which can tell them
				// apart by the page_index extra passed along.
				int pageIndex = data.getExtras().getInt("page_index");
				if(pageIndex != 0) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("page_index", pageIndex);
					intent.putExtras(bundle);
					switch (pageIndex) {
					case 1:
						intent.setClass(this, DealsMerchantPageActivity.class);
						break;
					case 2:
						intent.setClass(this, DealsMerchantPageActivity.class);
						break;
					case 3:
						intent.setClass(this, EventsPageActivity.class);
						break;
					case 4:
						intent.setClass(this, AccountPageActivity.class);
						break;
					case 5:
						intent.setClass(this, FavoritePageActivity.class);
						break;
					case 6:
						intent.setClass(this, SettingPageActivity.class);
						break;
					}
					startActivity(intent);
					// Home is replaced, not stacked: it unregisters from MainService so it gets no
					// more results, then finishes.
					MainService.unregisterActivity(this);
					finish();
				}
			}
			break;
		}
	}
	
	@Override
	public void onResult(final Object... params) {
		// params[0] is the request id as an Integer. For ids 1 and 40, params[1] is the raw JSON
		// reply text; 100 is a timeout.
		int id = (Integer) params[0];
		AppUtils.logDebug("HomePageActivity refresh------>id:" + id);
		
		switch (id) {
		case 1: // login
			try {
				String rev = (String) params[1];
				JSONObject jo = new JSONObject(rev);
				// error 0 means success; any other code comes with a message to show.
				int error = Integer.valueOf(jo.getInt("error"));
				/* 0 -- success */
				if(error == 0) {
					String message = jo.getString("message");
					jo = jo.getJSONObject("profile");
					String vipId = jo.getString("vip_id");
					String membership = jo.getString("membership");
					String memberName = jo.getString("member_name");
					String expirationDate = jo.getString("vip_expiration_date");

					// Stores the returned profile in the AppSettings singleton, marks the user
					// logged in, then persists it with saveMemberLogin.
					AppSettings.getInstance().setUserId(vipId);
					AppSettings.getInstance().setMembership(membership);
					AppSettings.getInstance().setMemberName(memberName);
					AppSettings.getInstance().setVipExpirationDate(expirationDate);
		    		AppSettings.getInstance().setLoggedIn(true);
		    		AppUtils.saveMemberLogin(this);
					
		    		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		    		// Reuses the progress view still showing from onCreate, so showProgressView is
		    		// not called again here.
		    		if (items.size() == 0) {
						/* 40 -- front page request */
							MainService.enqueueTask(new ServiceRequest(40, this, new ArrayList<BasicNameValuePair>()));
						}
				} else {
					String message = jo.getString("message");
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
					if (items.size() == 0) {
						/* 40 -- front page request, also when the auto-login is refused */
						MainService.enqueueTask(new ServiceRequest(40, this, new ArrayList<BasicNameValuePair>()));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (items.size() == 0) {
					/* 40 -- front page request, also when the login reply is malformed */
					MainService.enqueueTask(new ServiceRequest(40, this, new ArrayList<BasicNameValuePair>()));
				}
			}
			break;
		case 40: // front page
			try {
				String rev = (String) params[1];
				AppUtils.logDebug("HomePageActivity refresh------>rev:" + rev);
				JSONObject jo = new JSONObject(rev);
				int error = Integer.valueOf(jo.getInt("error"));
				/* 0 -- success */
				if(error == 0) {
					// Each row holds category_name, category_id and a topic_rows array. The first
					// row's header is skipped, so its topics sit directly under the search field.
					// Example: rows [A{t1,t2}, B{t3}] become items t1, t2, header B, t3.
					JSONArray ja = jo.getJSONArray("rows");
					for (int i = 0; i < ja.length(); i++) {
						jo = ja.getJSONObject(i);
						if(i != 0) {
							HashMap<String, String> item = new HashMap<String, String>();
							item.put("category_name", jo.getString("category_name"));
							item.put("category_id", jo.getString("category_id"));
							items.add(item);
						}
						
						// jo is reused for each topic, so the row's own fields must be read above,
						// before this loop.
						JSONArray ja2 = jo.getJSONArray("topic_rows");
						for(int j = 0; j < ja2.length(); j++) {
							jo = ja2.getJSONObject(j);
							HashMap<String, String> item = new HashMap<String, String>();
							item.put("title", jo.getString("title"));
							item.put("desc", jo.getString("desc"));
							item.put("type", jo.getString("type"));
							item.put("marketing_value", jo.getString("marketing_value"));
							item.put("picture_url", jo.getString("picture_url"));
							items.add(item);
						}
					}
					// Only a successful reply refreshes the list. With a non-zero error, items
					// stays as it was, but the progress view is still hidden below.
					adapter.notifyDataSetChanged();
				} 
				loadingView.setVisibility(View.INVISIBLE);
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure part-way keeps the rows added before it, and they are shown
				// here.
				adapter.notifyDataSetChanged();
				loadingView.setVisibility(View.INVISIBLE);
			}
			break;
		case 100: // timeout
			loadingView.setVisibility(View.INVISIBLE);
			AppUtils.showTimeoutToast(this);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true skips the default back handling, so this screen is not closed. Only the
		// background service is stopped.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Intent it = new Intent();
			it.setClass(this, MainService.class);
			stopService( it );
			return true; 
	    }
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads rows straight from the outer items list and uses two view types, so the list only
	 * recycles a view into a row of the same kind.
	 */
	public class ItemAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

		private ListView listView;
		final int typeCount = 2;
		final int typeCategory = 0;
		final int typeItem = 1;
		private int firstVisibleItem;
        private int visibleItemCount;
        private boolean firstLoad = true;

		public ItemAdapter(ListView listView) {
			this.listView = listView;
			listView.setOnScrollListener(this);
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
			// The position is the only id available, since rows carry no id of their own.
			return position;
		}
		
		@Override
		public int getItemViewType(int position) {
			// The kind of row depends only on whether the map has a category_name key, as set by
			// onResult.
			HashMap<String, String> item = items.get(position);
			if(item.containsKey("category_name")) {
				return typeCategory;
			}
			return typeItem;
		}

		@Override
		public int getViewTypeCount() {
			// Must match the two type values 0 and 1, because ListView expects every type in the
			// range 0 to count minus one.
			return typeCount;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			switch (getItemViewType(position)) {
			case typeCategory:
				CategoryHolder categoryHolder = null;
				if(convertView == null){
					convertView = getLayoutInflater().inflate(R.layout.layout_homepage_item_text, null);
					categoryHolder = new CategoryHolder();
					categoryHolder.categoryNameView = (TextView) convertView.findViewById(R.id.category_name);
					convertView.setTag(categoryHolder);
				} else {
					// This cast is safe only because recycled views come back for the same view
					// type, so the tag is always the holder created for that layout.
					categoryHolder = (CategoryHolder) convertView.getTag();
				}

				/* bind data to right view */
				String categoryName = items.get(position).get("category_name");
				categoryHolder.categoryNameView.setText(categoryName);
				break;
			case typeItem:
				ItemHolder itemHolder = null;
				if(convertView == null){
					convertView = getLayoutInflater().inflate(R.layout.layout_homepage_item, null);
					itemHolder = new ItemHolder();
					itemHolder.pictureView = (ImageView) convertView.findViewById(R.id.item_picture);
					itemHolder.titleView = (TextView) convertView.findViewById(R.id.item_title);
					convertView.setTag(itemHolder);
				} else {
					itemHolder = (ItemHolder) convertView.getTag();
				}

				/* bind data to right view */
				HashMap<String, String> item = items.get(position);
				String title = item.get("title");
				String desc = item.get("desc");
				String pictureUrl = item.get("picture_url");
				itemHolder.titleView.setText(title);
				// picture_url is always present because onResult reads it with getString. An empty
				// value clears the picture, so a recycled row doesn't keep showing the previous
				// topic's image.
				if(!pictureUrl.equals("")) {
					imageLoader.a(itemHolder.pictureView, AppUtils.urlEncodeKeepSymbols(pictureUrl));
				} else {
					itemHolder.pictureView.setImageDrawable(null);
				}
				break;
			}
			return convertView;
		}

		class CategoryHolder {
			TextView categoryNameView;
		}
		
		class ItemHolder {
			ImageView pictureView;
			TextView titleView;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
        }

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}
}
