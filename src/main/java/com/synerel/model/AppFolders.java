package com.synerel.model;

import com.synerel.application.MyApplication;

/**
 * Local folders of the app, shared by every class that implements this interface.
 * They are sibling folders in the app's files dir, each ending in "/". The values are
 * computed on first use, which comes after MyApplication.onCreate; users create the
 * folders when they are missing.
 */
public interface AppFolders {

	/** Downloaded welcome (splash) images */
	String welcomeDir = MyApplication.getAppContext().getFilesDir().getAbsolutePath() + "/welcome/";

	/** Downloaded partner banner */
	String partnerDir = MyApplication.getAppContext().getFilesDir().getAbsolutePath() + "/partner/";

	/** Disk cache of the image loader */
	String IMAGE_CACHE = MyApplication.getAppContext().getFilesDir().getAbsolutePath() + "/image_cache/";

	/** Bitmaps saved from the server */
	String IMAGE_CACHE_DIR = MyApplication.getAppContext().getFilesDir().getAbsolutePath() + "/server_images/";

	/** Restaurant photos */
	String RESTAURANT_PHOTO_DIR = MyApplication.getAppContext().getFilesDir().getAbsolutePath() + "/restaurant_photos/";

	/** Pin photos */
	String PIN_PHOTO_DIR = MyApplication.getAppContext().getFilesDir().getAbsolutePath() + "/pin_photos/";

}
