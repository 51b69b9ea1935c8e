/*
 * Supplies the image switcher's child views: each is an ImageView that fills its frame and is
 * center-cropped, so the welcome image covers the view without distortion.
 */
package com.synerel.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

class LogoViewFactory implements ViewSwitcher.ViewFactory {

	final LogoActivity activity;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	LogoViewFactory(LogoActivity activity) {
		this.activity = activity;
	}

	@Override
	public View makeView() {
		ImageView imageView = new ImageView(activity);
		// FILL_PARENT is the older name for MATCH_PARENT; both make the view fill its frame.
		FrameLayout.LayoutParams layoutParams =
			new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		imageView.setLayoutParams(layoutParams);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}
}
