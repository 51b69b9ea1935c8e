/*
 * Handler that drives the logo slideshow: each message advances to the next welcome bitmap,
 * wrapping back to the first, and schedules the next message.
 */
package com.synerel.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

class LogoSlideshowHandler extends Handler {

	final LogoActivity activity;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	LogoSlideshowHandler(LogoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		//--- change current image
		activity.currentImageIndex++;
		// Example: with 3 bitmaps, index 2 advances to 3 and is reset to 0.
		if (activity.currentImageIndex >= activity.welcomeBitmaps.size()) {
			activity.currentImageIndex = 0;
		}

		activity.imageSwitcher.setImageDrawable(new BitmapDrawable(activity.getResources(),
				activity.welcomeBitmaps.get(activity.currentImageIndex)));

		//--- delayed for next bitmap
		Message result = activity.handler.obtainMessage();
		activity.handler.sendMessageDelayed(result, LogoActivity.SPLASH_DELAY_MILLIS);
	}

}
