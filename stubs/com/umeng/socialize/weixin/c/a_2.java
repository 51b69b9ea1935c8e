// Stand-in for Umeng social's WeChat callback activity (obfuscated name as the app calls it): no
// WeChat client calls back here, so it is a plain Activity.
package com.umeng.socialize.weixin.c;

import android.app.Activity;

public class a_2 extends Activity {
}
