/*
 * Shows favourites in three tabs (events, merchants and deals), each a FavoritePageFragment given
 * a favorite_index of 0, 1 or 2. onCreate adds the events fragment first; radio-button changes
 * then call switchFragment, which hides the visible fragment and adds or shows the chosen one, so
 * a tab's fragment is built once and kept. The menu button opens MenuPageActivity with request
 * code 5, and a result naming another page starts that page and finishes this one.
 */
package com.synerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.synerel.fragment.FavoritePageFragment;
import com.synerel.logic.MainService;
import com.synerel.model.AppFolders;

public class FavoritePageActivity extends SherlockFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AppFolders{
	
	/**
	 * The fragment now visible in the container; switchFragment hides it before showing another.
	 */
	private FavoritePageFragment currentFragment;
	/**
	 * Events tab, created in onCreate with favorite_index 0 and shown first.
	 */
	private FavoritePageFragment eventsFragment;
	private FavoritePageFragment merchantFragment;
	private FavoritePageFragment dealsFragment;
	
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
		// The tab fragments are not restored on recreation: onCreate builds the events tab afresh and
		// the restored radio button shows its tab again, so no old fragment is left untracked.
		super.onCreate(null);
		setContentView(R.layout.activity_favorite);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		//********************************************************************Init action bar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
        View customNav = getLayoutInflater().inflate(R.layout.actionbar, null);
        // The custom action bar view wraps its content height here, whereas the other pages make
        // it fill the bar.
        actionBar.setCustomView(customNav, new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((ImageButton)customNav.findViewById(R.id.btn_menu)).setOnClickListener(this);
        TextView tvTitle = (TextView) customNav.findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.favorite));

        
        ((RadioGroup) findViewById(R.id.radioGroup_tab)).setOnCheckedChangeListener(this);
        if(eventsFragment == null){
        	eventsFragment = new FavoritePageFragment();
        	Bundle bundle = new Bundle();
        	bundle.putInt("favorite_index", 0);
        	eventsFragment.setArguments(bundle);
        }
        // Adds rather than replaces; the other tabs are later added to the same container and only
        // hidden when left.
        getSupportFragmentManager().beginTransaction().add(R.id.container, eventsFragment).commit();
        currentFragment = eventsFragment;
        
        MainService.registerActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_menu: Intent intent = new Intent();
							intent.setClass(this, MenuPageActivity.class);
							// 5 is this page's index, used as the request code that
							// onActivityResult checks.
							startActivityForResult(intent, 5);
							overridePendingTransition(R.anim.in_from_dowm, android.R.anim.fade_out);
							break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 5: if(resultCode == RESULT_OK){
					Bundle bundle = data.getExtras();
					int result_page_index = bundle.getInt("page_index");
					// Choosing the favourites page again does nothing, which is why the switch
					// below has no case 5.
					if(result_page_index != 5){
						Intent intent = new Intent();
						Bundle bundle_intent = new Bundle();
						bundle_intent.putInt("page_index", result_page_index);
						intent.putExtras(bundle_intent);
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
						case 6: intent.setClass(this, SettingPageActivity.class);
								break;
						}
						startActivity(intent);
						
						// Mirrors the registerActivity call made in onCreate.
						MainService.unregisterActivity(this);
						finish();
					}
				}
				break;

		}
	}
	
	/**
	 * Does nothing when the chosen fragment is already visible. A fragment is added the first time
	 * it is shown and only shown afterwards, so its view and state persist across tab changes, and
	 * hiding the current one in the same transaction keeps exactly one visible.
	 */
	private void switchFragment(FavoritePageFragment fragment){
		if(currentFragment != fragment){
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if(!fragment.isAdded()){
				transaction.hide(currentFragment).add(R.id.container, fragment).commit();
			}else{
				transaction.hide(currentFragment).show(fragment).commit();
			}
			
			currentFragment = fragment;
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId){
		// Radio button ids map to favorite_index 0, 1 and 2 for events, merchants and deals; each
		// fragment is created on first use and reused.
		case R.id.radioBtn_events: if(eventsFragment == null){
										eventsFragment = new FavoritePageFragment();
										Bundle bundle = new Bundle();
										bundle.putInt("favorite_index", 0);
										eventsFragment.setArguments(bundle);
									}
									switchFragment(eventsFragment);
									break;
		case R.id.radioBtn_merchant: if(merchantFragment == null){
										merchantFragment = new FavoritePageFragment();
										Bundle bundle = new Bundle();
										bundle.putInt("favorite_index", 1);
										merchantFragment.setArguments(bundle);
									}
									switchFragment(merchantFragment);
									break;
		case R.id.radioBtn_deals: if(dealsFragment == null){
										dealsFragment = new FavoritePageFragment();
										Bundle bundle = new Bundle();
										bundle.putInt("favorite_index", 2);
										dealsFragment.setArguments(bundle);
									}
									switchFragment(dealsFragment);
									break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

	// Back stops MainService and returns true, consuming the key so that this activity stays open.
	if(keyCode == KeyEvent.KEYCODE_BACK){
			
			Intent i = new Intent();
			i.setClass(this, MainService.class);
			stopService(i);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
