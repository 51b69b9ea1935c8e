/*
 * Image-load callback for the image viewer that ignores the result: neither success nor failure
 * changes the activity.
 */
package com.synerel.activity;

import com.synerel.model.ImageControl;

class ImageViewLoadListener implements ImageControl.ImageLoadListener {

	final ImageViewActivity activity;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	ImageViewLoadListener(ImageViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageLoaded(Boolean successful) {
	}

}
