/*
 * Shows HTML in a WebView under a custom action bar titled from the title extra. The come from
 * extra picks the source: values 2 to 5 queue service requests 16 to 19, whose replies reach
 * onResult and are loaded as HTML content, while 6 loads the buy_url extra directly if it is an
 * http or https address. The activity registers with MainService in onCreate and unregisters
 * before finishing from the back button or back key.
 */
package com.synerel.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.umeng.analytics.MobclickAgent;
import com.synerel.logic.MainService;
import com.synerel.logic.ResultListener;
import com.synerel.model.AppUtils;
import com.synerel.model.AppFolders;
import com.synerel.model.ServiceRequest;
import com.synerel.model.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends SherlockActivity implements OnClickListener, ResultListener, AppFolders {
	private WebView webView;
	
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview); 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		View view = getLayoutInflater().inflate(R.layout.actionbar_pop, null);
		actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT)); 
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		ImageButton backBtn = (ImageButton) view.findViewById(R.id.btn_back);
		backBtn.setOnClickListener(this);
		String title = getIntent().getExtras().getString("title");
		TextView tv = (TextView) view.findViewById(R.id.tv_title);
		tv.setText(title);
		
		webView = (WebView) findViewById(R.id.webview);
		// JavaScript is on for both fetched HTML and buy_url pages; navigation callbacks go to
		// WebViewUrlClient, built with this activity.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(new WebViewUrlClient(this));

		// Any come from value other than 2 to 6, including a missing one read as 0, leaves the
		// page empty.
		int comeFrom = getIntent().getExtras().getInt("come from");
		switch (comeFrom) {
		case 2:
			MainService.enqueueTask(new ServiceRequest(16, this)); // About us
			break;
		case 3:
			MainService.enqueueTask(new ServiceRequest(17, this)); // Questions
			break;
		case 4:
			MainService.enqueueTask(new ServiceRequest(18, this));
			break;
		case 5:
			MainService.enqueueTask(new ServiceRequest(19, this));
			break;
		case 6:
			// buy_url is loaded only if isWebUrl accepts it; otherwise the page stays blank.
			String buy_url = getIntent().getExtras().getString("buy_url");
			if (isWebUrl(buy_url)) {
				webView.loadUrl(buy_url);
			}
		}
		
		MainService.registerActivity(this);
	}
	
	private static boolean isWebUrl(String url) {
		if (url == null) return false;
		String scheme = Uri.parse(url.trim()).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			MainService.unregisterActivity(this);
			finish();
			break;			
		default:
			break;
		}
	}
	
	@Override
	public void onResult(Object... params) {
		int id = (Integer) params[0];
		AppUtils.logDebug("WebViewActivity refresh------>id:" + id);
		switch (id) {
		case 16:
		case 17:
		case 18:
		case 19:
			try {
				String mainResult = (String)params[1];
				AppUtils.logDebug("WebViewActivity refresh------>rev:" + mainResult);
				JSONObject mainObject = new JSONObject(mainResult);
				Integer errorCode = Integer.valueOf(mainObject.getInt("error"));
				// A nonzero error leaves the page blank with no message, while bad JSON shows
				// error_other.
				if (errorCode == 0) {
					String content = mainObject.getString("content");
					// The content string is loaded as UTF-8 HTML with an empty base URL and an
					// empty history URL.
					webView.loadDataWithBaseURL("", content, "text/html", "utf-8", "");
				}
			} catch (JSONException e1) { e1.printStackTrace();
				ToastUtil.show(this, R.string.error_other);
			}
			break;
		}
	}
	
	// for back key event
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back mirrors the back button: unregister, then finish.
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
    		MainService.unregisterActivity(this);
			finish();
    		return true;
    	} else {
    		return super.onKeyDown(keyCode, event);
    	}
    }

}
