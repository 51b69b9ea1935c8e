/*
 * Shows a full-screen menu list built from a string array resource and registers itself with
 * MainService on creation. The close button and the back key do the same thing: unregister from
 * MainService, finish, and play a fade-in, slide-down exit animation.
 */
package com.synerel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.synerel.logic.MainService;
import com.synerel.model.AppFolders;

/**
 * 菜单页
 */
public class MenuPageActivity extends Activity implements OnClickListener,AppFolders {
	
	String[] menuItems;
	/**
	 * The adapter is built when the field is set, before onCreate runs and before menuItems is
	 * loaded.
	 */
	private BaseAdapter menuAdapter = new MenuAdapter(this);
	
	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计SDK
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计SDK
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		//保持屏幕常开
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 获得菜单标题
		menuItems  = getResources().getStringArray(R.array.menu);
		// 点击关闭按键
		ImageButton btnClose = (ImageButton) findViewById(R.id.btn_close);
		btnClose.setOnClickListener(this);
		ListView lvMenu = (ListView) findViewById(R.id.listview_menu);
		// 获得菜单列表
		lvMenu.setAdapter(menuAdapter);
		// A null divider removes the lines between menu rows.
		lvMenu.setDivider(null);
		lvMenu.setOnItemClickListener(new MenuPageItemClickListener(this));
		//保存Activity
		MainService.registerActivity(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_close:
				// Unregistering balances the registerActivity call in onCreate; the exit animation
				// is set straight after finish.
				MainService.unregisterActivity(this);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						R.anim.out_to_down);
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//用户点击返回键关闭菜单页
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainService.unregisterActivity(this);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					R.anim.out_to_down);
			// Consuming the back key stops the default handling from finishing the activity again
			// without the custom animation.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}	
}
