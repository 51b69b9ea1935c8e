// Stand-in for Umeng social's share content base: keeps the text, title, target URL and image as set.
package com.umeng.socialize.media;

public abstract class BaseShareContent {

	public String text;
	public String title;
	public String targetUrl;
	public UMImage image;

	/** The text to share. */
	public void d(String text) {
		this.text = text;
	}

	/** The title (the subject of a mail). */
	public void a(String title) {
		this.title = title;
	}

	/** The link opened from the share. */
	public void b(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void a(UMImage image) {
		this.image = image;
	}
}
