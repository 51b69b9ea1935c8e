// Stand-in for Umeng social's RequestType (obfuscated name as the app calls it).
package com.umeng.socialize.bean;

public enum f {
	SOCIAL
}
