// Stand-in for Umeng social's UMWXHandler (obfuscated name as the app calls it): the WeChat platform,
// not rebuilt; it only keeps the app id and whether it shares to Moments.
package com.umeng.socialize.weixin.a;

import android.content.Context;

public class a_2 {

	public final String appId;
	public boolean toCircle;

	public a_2(Context context, String appId, String appSecret) {
		this.appId = appId;
	}

	/** Shares to WeChat Moments instead of a friend. */
	public void d(boolean toCircle) {
		this.toCircle = toCircle;
	}

	/** Adds WeChat to the share platforms. */
	public void i() {
	}
}
