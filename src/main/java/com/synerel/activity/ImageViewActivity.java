/*
 * Shows one picture full screen, taken from the events_img_url extra, using an ImageControl as the
 * whole content view. On each window focus change, captureImage takes the control's current bitmap
 * and hands it back to the control with the screen size and status-bar height. Touch events are
 * forwarded by action to the matching ImageControl methods.
 */
package com.synerel.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.synerel.logic.ImageLoaderHolder;
import com.synerel.logic.MainService;
import com.synerel.model.ImageControl;
import com.synerel.model.AppFolders;

public class ImageViewActivity extends Activity implements AppFolders {

	private ImageControl imageControl;
	private com.c.a.a_2 imageLoader;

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
		imageLoader = ImageLoaderHolder.getImageLoader(getApplicationContext());
		imageControl = new ImageControl(this);
		// Launching without extras fails here, so the caller must supply events_img_url.
		String imgUrl = getIntent().getExtras().getString("events_img_url");

		setContentView(imageControl);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		MainService.registerActivity(this);
		imageLoader.a(imageControl, imgUrl);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on both gaining and losing focus, so the image is set up again each time.
		captureImage();
	}

	private void captureImage() {
		Bitmap bit = null;
		// Prefers a copy of the drawing cache. Otherwise it falls back to the drawable, which must
		// be a BitmapDrawable for this cast.
		if (imageControl.getDrawingCache() != null)
			bit = Bitmap.createBitmap(imageControl.getDrawingCache());
		else if (imageControl.getDrawable() != null)
			bit = ((BitmapDrawable) imageControl.getDrawable()).getBitmap();
		// 取得状态栏高度
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the window's visible frame equals the height of the status bar above it.
		int statusBarHeight = frame.top;

		// 获取屏幕长和高
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		int height = metric.heightPixels;
		// With no bitmap from either source, the control is left as it is and a toast is shown.
		if(bit != null)
			imageControl.initImage(bit, width, height, statusBarHeight,
					new ImageViewLoadListener(this));
		else
			Toast.makeText(this, "图片加载失败，请稍候再试！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking drops the pointer index bits, so ACTION_POINTER_DOWN matches for any second
		// finger.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			imageControl.onTouchUp();
			break;
		case MotionEvent.ACTION_DOWN:
			imageControl.onTouchDown(event);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			imageControl.onPointerDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			imageControl.onTouchMove(event);
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Unregisters before finishing, so MainService stops sending results to this screen.
			MainService.unregisterActivity(this);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
