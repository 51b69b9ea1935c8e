// Stand-in for an unidentified SDK's start-up hook (obfuscated name as the app calls it), called
// first on the launcher screen; it does nothing here.
package com.b.a;

import android.content.Context;

public class e {

	public static void a(Context context) {
	}
}
