// Stand-in for Umeng social's share service: keeps the content set for each platform and records
// each opening of the share panel with the contents it would show.
package com.umeng.socialize.controller;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

	/** One content per platform (per content class), the latest set. */
	public final List<BaseShareContent> contents = new ArrayList<BaseShareContent>();
	/** The contents shown at the latest opening of the share panel, null before any. */
	public List<BaseShareContent> openedContents;
	public int openCount;
	private final SocializeConfig config = new SocializeConfig();

	/** Sets the content for its platform, replacing the one set before. */
	public void a(BaseShareContent content) {
		for (int i = 0; i < contents.size(); i++)
			if (contents.get(i).getClass() == content.getClass()) {
				contents.set(i, content);
				return;
			}
		contents.add(content);
	}

	public SocializeConfig b() {
		return config;
	}

	/** Opens the share panel. */
	public void a(Activity activity, boolean forceLogin) {
		// Only records the opening, unlike the real service, which shows a share panel.
		openedContents = new ArrayList<BaseShareContent>(contents);
		openCount++;
	}
}
