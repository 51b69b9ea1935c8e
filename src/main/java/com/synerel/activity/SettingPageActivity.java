/*
 * Shows the settings screen: a custom action bar with a menu button, four rows that open
 * WebViewActivity pages or a send chooser, a kilometre or mile choice, the app version, and a
 * strip of image links filled from service request 39. The activity registers with MainService in
 * onCreate and gets that reply through onResult, where each JSON row with an image and a url
 * becomes a clickable ImageView. The menu button opens MenuPageActivity with request code 6, and
 * onActivityResult turns the chosen page_index into the next screen before unregistering and
 * finishing.
 */
package com.synerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.umeng.analytics.MobclickAgent;
import com.synerel.logic.ImageLoaderHolder;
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
 * Setting page activity
 */
public class SettingPageActivity extends SherlockActivity implements OnClickListener, ResultListener, AppFolders {
	/**
	 * Each row parsed from the reply to request 39, as a map with title, image and url keys; it is
	 * filled only in onResult.
	 */
	private ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	private com.c.a.a_2 imageLoader;
	/**
	 * Outer container, hidden when the reply has no rows; appLayout inside it receives one
	 * ImageView per usable row.
	 */
	private LinearLayout appFrame;
	private LinearLayout appLayout;
	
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

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_page);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		imageLoader = ImageLoaderHolder.getImageLoader(getApplicationContext());
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		View view = getLayoutInflater().inflate(R.layout.actionbar, null);
		// The inflated actionbar layout fills the whole bar, and the next line leaves only the
		// custom view shown, replacing the title and home icon.
		actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT)); 
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		ImageButton menuBtn = (ImageButton) view.findViewById(R.id.btn_menu);
		menuBtn.setOnClickListener(this);
		TextView tv = (TextView) view.findViewById(R.id.tv_title);
		tv.setText(getResources().getString(R.string.setting));
		
		FrameLayout aboutusFrame = (FrameLayout) findViewById(R.id.item_aboutus);
		aboutusFrame.setOnClickListener(this);
		FrameLayout tellfriendsFrame = (FrameLayout) findViewById(R.id.item_tell_friends);
		tellfriendsFrame.setOnClickListener(this);
		FrameLayout feedbackFrame = (FrameLayout) findViewById(R.id.item_feedback);
		feedbackFrame.setOnClickListener(this);
		FrameLayout questionsFrame = (FrameLayout) findViewById(R.id.item_questions);
		questionsFrame.setOnClickListener(this);
		
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup_unit);
		// The checked button mirrors the shared MainService.kilometreUnit flag; checking it before
		// the listener is attached keeps this initial check from reaching
		// SettingUnitChangeListener.
		if (MainService.kilometreUnit) radioGroup.check(R.id.radiobtn_kilometre);
		else radioGroup.check(R.id.radiobtn_mile);
        // Triggered when user checks any radio button
        radioGroup.setOnCheckedChangeListener(new SettingUnitChangeListener(this));
	
        TextView msgTv = (TextView) findViewById(R.id.tv_setting_msg);
        // The version string is appended straight after the setting_msg text, with no separator
        // added here.
        msgTv.setText(getResources().getString(R.string.setting_msg) + MainService.appVersion);
		
		appFrame = (LinearLayout) findViewById(R.id.framework_app);
		appLayout = (LinearLayout) findViewById(R.id.layout_app);
		// The reply comes back through onResult under the same id 39; items is always empty here
		// on a new instance, so the request goes out on each creation.
		if (items.size() == 0) MainService.enqueueTask(new ServiceRequest(39, this));
		
		// Registration is undone in onActivityResult, and only when leaving for another page.
		MainService.registerActivity(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu:
			Intent menuIntent = new Intent();
			menuIntent.setClass(this, MenuPageActivity.class);
			// Request code 6 is what onActivityResult matches to read the chosen page_index.
			startActivityForResult(menuIntent, 6);
			overridePendingTransition(R.anim.in_from_dowm, android.R.anim.fade_out);
			break;			
		case R.id.item_aboutus:
			Intent aboutusIntent = new Intent();
			// WebViewActivity turns come from 2 into service request 16 and shows the returned
			// HTML; the title extra fills its action bar.
			aboutusIntent.putExtra("come from", 2);
			aboutusIntent.putExtra("title", getResources().getString(R.string.aboutus));
			aboutusIntent.setClass(this, WebViewActivity.class);
			startActivity(aboutusIntent);
			break;
		case R.id.item_tell_friends:
			Intent intent=new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "me@abc.com" });
			intent.putExtra(Intent.EXTRA_SUBJECT, "CityPerks");
			intent.putExtra(Intent.EXTRA_TEXT, "");
			intent.setType("text/plain");
			startActivity(Intent.createChooser(intent, "发送邮件..."));
			break;
		case R.id.item_feedback:
			Intent feedbackIntent=new Intent(Intent.ACTION_SEND);
			feedbackIntent.putExtra(Intent.EXTRA_EMAIL, "");
			feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, "CityPerks");
			feedbackIntent.putExtra(Intent.EXTRA_TEXT, "");
			feedbackIntent.setType("text/plain");
			startActivity(Intent.createChooser(feedbackIntent, "发送邮件..."));
			break;
		case R.id.item_questions:
			Intent questionsIntent = new Intent();
			// Come from 3 makes WebViewActivity send request 17 instead.
			questionsIntent.putExtra("come from", 3);
			questionsIntent.putExtra("title", getResources().getString(R.string.questions));
			questionsIntent.setClass(this, WebViewActivity.class);
			startActivity(questionsIntent);
			break;			
		default:
			break;
		}
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {			
		case 6:
			// Only a RESULT_OK reply is read for a page_index; a cancelled menu leaves this screen
			// as it is.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				int pageIndex = bundle.getInt("page_index");
				// Index 6 is this settings page, so picking it again does nothing; any other index
				// opens that page and closes this one.
				if (pageIndex != 6) {
					Intent intent = new Intent();
					Bundle bundleData = new Bundle();
					// The index is forwarded in the extras; indices 1 and 2 open the same
					// DealsMerchantPageActivity, so only this value differs between them.
					bundleData.putInt("page_index", pageIndex);
					intent.putExtras(bundleData);
					switch (pageIndex) {
					case 0:
						intent.setClass(SettingPageActivity.this, HomePageActivity.class);
						break;
					case 1:
						intent.setClass(SettingPageActivity.this, DealsMerchantPageActivity.class);
						break;
					case 2:
						intent.setClass(SettingPageActivity.this, DealsMerchantPageActivity.class);
						break;
					case 3:
						intent.setClass(SettingPageActivity.this, EventsPageActivity.class);
						break;
					case 4:
						intent.setClass(SettingPageActivity.this, AccountPageActivity.class);
						break;
					case 5:
						intent.setClass(SettingPageActivity.this, FavoritePageActivity.class);
						break;
					}
					startActivity(intent);
					// Undoes the registration from onCreate before the activity finishes.
					MainService.unregisterActivity(this);
					finish();
				}
			}
			break;
		}
	}

	@Override
	public void onResult(Object... params) {
		// params[0] is the request id and params[1] the raw JSON reply string.
		int id = (Integer) params[0];
		AppUtils.logDebug("SettingPageActivity refresh------>id:" + id);
		switch (id) {
		case 39:
			try {
				String mainResult = (String)params[1];
				AppUtils.logDebug("SettingPageActivity refresh------>rev:" + mainResult);
				JSONObject mainObject = new JSONObject(mainResult);
				Integer errorCode = Integer.valueOf(mainObject.getInt("error"));
				// Any nonzero error leaves the screen unchanged with no message shown, and a
				// JSONException is only printed.
				if (errorCode == 0) {
					JSONArray totalObject = mainObject.getJSONArray("rows");
					// An empty rows array hides the whole app section and returns before the loop.
					if (totalObject.length() == 0) {
						appFrame.setVisibility(View.GONE);
						return;
					}
					appFrame.setVisibility(View.VISIBLE);
					for(int i = 0; i < totalObject.length(); i++)		
				    {
						JSONObject itemObj = totalObject.getJSONObject(i);
				        HashMap<String,String> map = new HashMap<String, String>();
				        map.put("title", itemObj.getString("title"));
				        map.put("image", itemObj.getString("image"));
				        map.put("url", itemObj.getString("url"));
				        items.add(map);
				        String image = map.get("image");
				        String url = map.get("url");
				        // Only rows whose image and url are both non-empty get an ImageView; for
				        // example a row with an image but an empty url is added to items with
				        // nothing shown.
				        if (!image.equals("") && !url.equals("")) {
							ImageView img = new ImageView(this);
							img.setPadding(10, 10, 10, 10);
							img.setOnClickListener(new AppLinkClickListener(this, url));
							imageLoader.a(img, image);
							appLayout.addView(img);
				        }
				    }
				}
			} catch (JSONException e1) { e1.printStackTrace();
			}
			break;
		}
	}
	
	// for back key event
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back stops MainService and consumes the key without calling finish here, unlike the
    	// other screens, which unregister and finish.
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
    		Intent serviceIntent = new Intent();
    		serviceIntent.setClass(this, MainService.class);
    		stopService(serviceIntent);
    		return true;
    	} else {
    		return super.onKeyDown(keyCode, event);
    	}
    }

}
