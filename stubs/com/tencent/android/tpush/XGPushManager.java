// Stand-in for Tencent XG push's XGPushManager: no push service here; it keeps whether the device
// is registered for push.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

	private static boolean registered;

	public static void registerPush(Context context) {
		// Only sets a flag, unlike the real SDK, which registers with the push service.
		registered = true;
	}

	public static void unregisterPush(Context context) {
		registered = false;
	}

	public static boolean isRegistered() {
		return registered;
	}
}
