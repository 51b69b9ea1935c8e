/*
 * Shows events in three tabs (today, this week and all), each an EventsPageFragment that an
 * events_index argument of 0, 1 or 2 tells which list to show. onCreate adds the today fragment,
 * and later radio-button changes go through switchFragment, which hides the visible fragment and
 * then adds or shows the chosen one, so each tab keeps its fragment after first use. The menu
 * button opens MenuPageActivity with request code 3, and a result naming another page starts that
 * page and finishes this one.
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
import com.synerel.fragment.EventsPageFragment;
import com.synerel.logic.MainService;
import com.synerel.model.AppFolders;

public class EventsPageActivity extends SherlockFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AppFolders{
	
	/**
	 * The fragment now visible in the container; switchFragment hides it before showing another.
	 */
	private EventsPageFragment currentFragment;
	/**
	 * Each tab fragment is created on its first selection and reused afterwards.
	 */
	private EventsPageFragment todayFragment;
	private EventsPageFragment thisWeekFragment;
	private EventsPageFragment allFragment;
	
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
		// The tab fragments are not restored on recreation: onCreate builds the today tab afresh and
		// the restored radio button shows its tab again, so no old fragment is left untracked.
		super.onCreate(null);
		setContentView(R.layout.activity_events);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		//********************************************************************Init action bar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
        View customNav = getLayoutInflater().inflate(R.layout.actionbar, null);
        actionBar.setCustomView(customNav, new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT));
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((ImageButton)customNav.findViewById(R.id.btn_menu)).setOnClickListener(this);
        TextView tvTitle = (TextView) customNav.findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.events));

        ((RadioGroup) findViewById(R.id.radioGroup_tab)).setOnCheckedChangeListener(this);
        // Always null in onCreate, so the today fragment is rebuilt on every create; the framework
        // restores none, as onCreate passes it no saved state.
        if(todayFragment == null){
        	todayFragment = new EventsPageFragment();
        	Bundle bundle = new Bundle();
        	bundle.putInt("events_index", 0);
        	todayFragment.setArguments(bundle);
        }
        // Adds rather than replaces; fragments for later tabs go into the same container and are
        // only hidden when left.
        getSupportFragmentManager().beginTransaction().add(R.id.container, todayFragment).commit();
        currentFragment = todayFragment;
        
        
        MainService.registerActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_menu: Intent intent = new Intent();
							intent.setClass(this, MenuPageActivity.class);
							// 3 is this page's index, used as the request code that
							// onActivityResult checks.
							startActivityForResult(intent, 3);
							overridePendingTransition(R.anim.in_from_dowm, android.R.anim.fade_out);
							break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 3: if(resultCode == RESULT_OK){
					Bundle bundle = data.getExtras();
					int result_page_index = bundle.getInt("page_index");
					// Choosing the events page again does nothing, which is why the switch below
					// has no case 3.
					if(result_page_index != 3){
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
						case 4: intent.setClass(this, AccountPageActivity.class);
								break;
						case 5: intent.setClass(this, FavoritePageActivity.class);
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
	 * it is shown and only shown on later visits, so its view and state survive tab changes;
	 * hiding the current one in the same transaction keeps exactly one tab visible.
	 */
	private void switchFragment(EventsPageFragment fragment){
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
		// Each case builds its fragment lazily with its own events_index and then switches to it.
		switch(checkedId){
		case R.id.radioBtn_today: if(todayFragment == null){
										todayFragment = new EventsPageFragment();
										Bundle bundle = new Bundle();
										// This branch only runs if todayFragment is null, which
										// onCreate prevents.
										bundle.putInt("events_index", 0);
										todayFragment.setArguments(bundle);
									}
									switchFragment(todayFragment);
									break;
		case R.id.radioBtn_this_week: if(thisWeekFragment == null){
										thisWeekFragment = new EventsPageFragment();
										Bundle bundle = new Bundle();
										bundle.putInt("events_index", 1);
										thisWeekFragment.setArguments(bundle);
									}
									switchFragment(thisWeekFragment);
									break;
		case R.id.radioBtn_all: if(allFragment == null){
										allFragment = new EventsPageFragment();
										Bundle bundle = new Bundle();
										bundle.putInt("events_index", 2);
										allFragment.setArguments(bundle);
									}
									switchFragment(allFragment);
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
