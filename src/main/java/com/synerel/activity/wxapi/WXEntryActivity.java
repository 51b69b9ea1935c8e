/*
 * Declares an activity class that adds nothing to its superclass's behaviour.
 */
package com.synerel.activity.wxapi;

import com.umeng.socialize.weixin.c.a_2;

public class WXEntryActivity extends a_2 {
}
