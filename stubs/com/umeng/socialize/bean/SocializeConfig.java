// Stand-in for Umeng social's share configuration: keeps the platforms taken out of the share panel.
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.List;

import com.umeng.socialize.sso.z;

public class SocializeConfig {

	public final List<g> removedPlatforms = new ArrayList<g>();

	/** Takes the platforms out of the share panel. */
	public void b(g... platforms) {
		for (g platform : platforms)
			if (!removedPlatforms.contains(platform))
				removedPlatforms.add(platform);
	}

	/** The single sign-on handler waiting for requestCode; none here, as no platform client signs in. */
	public z a(int requestCode) {
		return null;
	}
}
