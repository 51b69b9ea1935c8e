// Stand-in for Umeng social's QZoneSsoHandler (obfuscated name as the app calls it): QQ Zone sign-on,
// not rebuilt; it only keeps the app id and key it was given.
package com.umeng.socialize.sso;

import android.app.Activity;

public class e extends z {

	public final String appId;
	public final String appKey;

	public e(Activity activity, String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	/** Adds QQ Zone to the share platforms. */
	public void i() {
	}
}
