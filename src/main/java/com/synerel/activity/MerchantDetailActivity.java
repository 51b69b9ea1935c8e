/*
 * Hosts one of three merchant detail panes inside R.id.content_frame, chosen through a RadioGroup
 * of tabs, plus a button that opens either a card screen or a login screen. onCreate reads
 * merchantId, menu_type and event_id from the intent extras before it shows any pane, because
 * showFragment copies those fields into each new fragment's arguments. showFragment records
 * currentTabIndex, so picking the tab already shown does nothing. It also records currentFragment,
 * which lets key presses reach that fragment first.
 */
package com.synerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.synerel.fragment.MerchantEventsFragment;
import com.synerel.fragment.MerchantMenuFragment;
import com.synerel.fragment.MerchantMessageFragment;
import com.synerel.logic.AppSettings;
import com.synerel.logic.KeyEventHandler;
import com.synerel.logic.MainService;
import com.synerel.model.AppFolders;

public class MerchantDetailActivity extends SherlockFragmentActivity implements
        View.OnClickListener, AppFolders {

	/**
	 * Builds a fresh fragment for tab index 0 (message), 1 (menu) or 2 (events) and swaps it into
	 * content_frame, replacing the previous one rather than keeping it. Callers are expected to
	 * pass 0, 1 or 2.
	 */
	final void showFragment(int index) {
		/* 首先判断是否是当前显示的tab，如果不是才更换界面显示 */
		if (this.currentTabIndex != index) {
			currentFragment = null;
			switch (index) {
			case 0:
				currentFragment = new MerchantMessageFragment();
				Bundle bundle = new Bundle();
				bundle.putString("merchantId", merchantId);
				currentFragment.setArguments(bundle);
				break;
			case 1:
				currentFragment = new MerchantMenuFragment();
				Bundle bundle2 = new Bundle();
				bundle2.putString("menu_type", menuType);
				bundle2.putString("merchantId", merchantId);
				currentFragment.setArguments(bundle2);
				break;
			case 2:
				currentFragment = new MerchantEventsFragment();
				Bundle bundle3 = new Bundle();
				bundle3.putString("merchantId", merchantId);
				bundle3.putString("event_id", eventId);
				currentFragment.setArguments(bundle3);
				break;
			}
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, currentFragment).commit();
			this.currentTabIndex = index;
		}
	}

	/**
	 * -1 matches no tab, so the first showFragment call from onCreate always builds a fragment.
	 */
	private int currentTabIndex = -1;
	private Fragment currentFragment;
	private String merchantId;
	private String menuType;
	private String eventId;
	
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
		Bundle bundle = getIntent().getExtras();
		merchantId = bundle.getString("merchantId");
		menuType = bundle.getString("menu_type");
		eventId = bundle.getString("event_id");
		setContentView(R.layout.activity_merchantdetail_new);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		/* 从上级activity传过来的fragment index，表明要显示的内容 */
		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent, and any value other than 2 opens the message
		// pane.
		int index = intent.getIntExtra("fragment_index", 0);
		
		if(index == 2){
			showFragment(2);
		} else {
			showFragment(0);
		}
		
		RadioGroup tabGroup = (RadioGroup) this.findViewById(R.id.radioGroup_tab);		
		tabGroup
				.setOnCheckedChangeListener(new MerchantDetailTabListener(this));

		RadioButton menuTabButton = (RadioButton) this.findViewById(R.id.btn_menu);
		// The menu tab's label is the same menu_type string that is handed to the menu fragment.
		menuTabButton.setText(menuType);

		// Checking the events tab keeps the radio state in step with the pane opened for index 2.
		// If the change listener then reaches showFragment(2), the call returns early because
		// currentTabIndex is already 2.
		RadioButton activityTabButton = (RadioButton) this.findViewById(R.id.btn_activity);
		if(index == 2) {
			activityTabButton.setChecked(true);
		}

		Button vipButton = (Button) this.findViewById(R.id.btn_showvip);
		vipButton.setOnClickListener(this);

		MainService.registerActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The current fragment gets each key first, and the default activity handling runs only
		// when its onKeyEvent returns false.
		KeyEventHandler handler = (KeyEventHandler) currentFragment;

		if (handler.onKeyEvent(keyCode, event)) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_showvip:
			AppSettings settings = AppSettings.getInstance();
			// A logged-in user goes straight to CardActivity with this merchant's id. Anyone else
			// is sent to LoginActivity with "come from" set to 1 and a bottom-up entry animation.
			if (settings.getLoggedIn()) {

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("merchantId", merchantId);
				intent.putExtras(bundle);
				intent.setClass(this, CardActivity.class);
				startActivity(intent);
				break;
			} else {
				/*
				 * 创建Intent对象，跳转到com.vip.activity.LoginActivity
				 */
				Intent intent = new Intent();
				intent.putExtra("come from", 1);
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				this.overridePendingTransition(R.anim.in_from_dowm,
						android.R.anim.fade_out);
			}

			break;
		}
	}
}
