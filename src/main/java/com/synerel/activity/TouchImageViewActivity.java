/*
 * Shows one image full screen in a zoomable TouchImageView, taking its address from the
 * events_img_url extra and capping zoom at a factor of 4. A click on the image is handed to
 * TouchImageCloseListener, and the back key unregisters from MainService and finishes.
 */
package com.synerel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.synerel.logic.ImageLoaderHolder;
import com.synerel.logic.MainService;
import com.synerel.model.AppFolders;
import com.synerel.model.TouchImageView;

/**
 * Full image and zoom-in/zoom-out activity
 */
public class TouchImageViewActivity extends Activity implements AppFolders {
	private com.c.a.a_2 imageLoader;
           
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        Bundle bundle = this.getIntent().getExtras();
		String url = bundle.getString("events_img_url");
		
		imageLoader = ImageLoaderHolder.getImageLoader(getApplicationContext());
        TouchImageView img = new TouchImageView(this);
        img.setOnClickListener(new TouchImageCloseListener(this));
        imageLoader.a(img, url);
        img.setMaxZoom(4f);
        // The image view itself is the whole content, so no layout resource is used.
        setContentView(img);
        
        // Registered with MainService here and unregistered by the back key handler below.
        MainService.registerActivity(this);
    }
	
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

	// for back key event
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back unregisters before finishing and consumes the key.
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
    		MainService.unregisterActivity(this);
			finish();
			return true;
    	} else {
    		return super.onKeyDown(keyCode, event);
    	}
    }
    
}
