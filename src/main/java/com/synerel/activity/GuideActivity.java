/*
 * Shows a three-page intro in a ViewPager unless a "guide" flag in private preferences is set, in
 * which case it starts LogoActivity and finishes. Each page is inflated from one layout and given
 * two images plus the i-th entries of two string arrays. Only the last page shows a start button,
 * handled by GuideFinishClickListener. A row of spot icons, first one yellow, stands for the
 * pages. The adapter and page-change listener are both given this activity.
 */
package com.synerel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b.a.e;
import com.c.a.a_2;
import com.tencent.android.tpush.XGPushManager;
import com.synerel.logic.ImageLoaderHolder;
import com.synerel.logic.MainService;
import com.synerel.model.AppUtils;
import com.synerel.model.AppFolders;

import java.util.ArrayList;

public class GuideActivity extends Activity implements AppFolders {

	private ViewPager viewPager;
	/**
	 * The switch covers indexes 0 to 2, and both title arrays need at least this many entries or
	 * the indexing below throws.
	 */
	final int pageCount = 3;
	ArrayList<View> pages = new ArrayList<View>();
	/**
	 * Created in a field initializer, before onCreate fills pages.
	 */
	private PagerAdapter pagerAdapter = new GuidePagerAdapter(this);
	LinearLayout spotLayout;
	private a_2 imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		e.a(this);
		setContentView(R.layout.activity_guide);

		// prevent screen from locking
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		SharedPreferences guideSetting = getSharedPreferences("SHANGHAIWOW-VIP_GUIDE", Context.MODE_PRIVATE);

		// finish() does not end onCreate, so the pager, pages and push registration below still
		// run; registerActivity is skipped once the activity is finishing.
		if (guideSetting.getBoolean("guide", false)) {
			Intent intent = new Intent();
			intent.setClass(GuideActivity.this, LogoActivity.class);
			startActivity(intent);
			// Unregistering comes before finish, and the later registerActivity is skipped, so a
			// finishing instance stays unregistered.
			MainService.unregisterActivity(this);
			finish();
		}

		// setup image loader
		imageLoader = ImageLoaderHolder.getImageLoader(getApplicationContext());

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));

		// "en" selects English foreground images for pages 0 and 2. Page 1 uses one image for all
		// languages.
		Boolean useEnglishVersion = AppUtils.getLanguage().equals("en");
		
		for (int i = 0; i < pageCount; i++) {

			View v = getLayoutInflater().inflate(R.layout.layout_item_guide, null);

			ImageView imgBackgroundView = (ImageView) v.findViewById(R.id.img_background);
			ImageView imgForegroundView = (ImageView) v.findViewById(R.id.img_foreground);

			TextView titleMainTV = (TextView) v.findViewById(R.id.title_main);
			TextView titleSubTV = (TextView) v.findViewById(R.id.title_sub);

			switch (i) {
			case 0:
				imageLoader.a(imgBackgroundView, "assets/guide_1_1.png");
				if(useEnglishVersion)
					imageLoader.a(imgForegroundView, "assets/guide_1_2_en.png");
				else
					imageLoader.a(imgForegroundView, "assets/guide_1_2.png");
				break;
			case 1:
				imageLoader.a(imgBackgroundView, "assets/guide_2_1.png");
				imageLoader.a(imgForegroundView, "assets/guide_2_2.png");
				break;
			case 2:
				imageLoader.a(imgBackgroundView, "assets/guide_3_1.png");
				if(useEnglishVersion)
					imageLoader.a(imgForegroundView, "assets/guide_3_2_en.png");
				else
					imageLoader.a(imgForegroundView, "assets/guide_3_2.png");

				Button startBtn = (Button) v.findViewById(R.id.btn_start);
				startBtn.setVisibility(View.VISIBLE);
				startBtn.setOnClickListener(new GuideFinishClickListener(this));
				break;
			}

			titleMainTV.setText(getResources().getStringArray(R.array.guide_title_main)[i]);
			titleSubTV.setText(getResources().getStringArray(R.array.guide_title_sub)[i]);

			pages.add(v);
		}

		spotLayout = (LinearLayout) findViewById(R.id.layout_spot);

		// One spot per page. The first is yellow to match the pager's starting page 0.
		for (int i = 0; i < pages.size(); i++) {
			ImageView spotIcon = new ImageView(this);
			// setPadding takes pixels, so the spacing varies with screen density.
			spotIcon.setPadding(10, 0, 10, 0);

			if (i == 0)
				spotIcon.setImageResource(R.drawable.guide_spot_yellow);
			else
				spotIcon.setImageResource(R.drawable.guide_spot_white);

			spotLayout.addView(spotIcon);
		}
		
	    if (!isFinishing()) MainService.registerActivity(this);
	    // Push registration or unregistration follows the app setting on every creation, including
	    // when redirecting to LogoActivity.
	    if(AppUtils.isPushEnabled(this)){
			XGPushManager.registerPush(getApplicationContext());
		}else{
			XGPushManager.unregisterPush(getApplicationContext());
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back unregisters from MainService before finishing, and returning true consumes the
		// event so default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainService.unregisterActivity(this);
			this.finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
