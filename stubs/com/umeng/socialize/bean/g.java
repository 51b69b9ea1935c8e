// Stand-in for Umeng social's SHARE_MEDIA (obfuscated name as the app calls it): the share platforms.
package com.umeng.socialize.bean;

public enum g {
	RENREN, DOUBAN, TENCENT, QQ
}
