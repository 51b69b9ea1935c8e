// Stand-in for Umeng analytics' MobclickAgent (obfuscated name as the app calls it): no analytics
// service here, so page sessions are not recorded.
package com.umeng.b;

import android.content.Context;

public class f_2 {

	/** A page is paused. */
	public static void a(Context context) {
	}

	/** A page is resumed. */
	public static void b(Context context) {
	}
}
