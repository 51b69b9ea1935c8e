// Stand-in for Umeng social's UMSsoHandler (obfuscated name as the app calls it): a platform's single
// sign-on; no platform client here, so nothing comes back to handle.
package com.umeng.socialize.sso;

import android.content.Intent;

public class z {

	/** Hands the sign-on activity's result on. */
	public void a(int requestCode, int resultCode, Intent data) {
	}
}
