// Stand-in for Umeng social's SmsShareContent: what is shared to an SMS.
package com.umeng.socialize.media;

public class SmsShareContent extends BaseShareContent {
}
