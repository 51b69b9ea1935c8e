package com.synerel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (mvn -q test -Pstart; not part of the test run): launches the manifest's
 * launcher activity the way Android does, against the stand-in API server, and prints what the
 * screen of each activity it launches shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppHost host = new AppHost();
		System.out.println("API server: " + host.server.getAddress());
		// setPackage limits the match to this app's launcher activity.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(host.app.getPackageName());
		ResolveInfo launcher = host.app.getPackageManager().resolveActivity(main, 0);
		// The intent is made explicit, as Android delivers it, so the activity sees the component
		// it was started with.
		main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		Activity activity = host.launch(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main);
		// The walk follows the last activity each screen starts, and ends at the first screen that
		// starts none.
		while (activity != null) {
			System.out.println("== " + activity.getClass().getSimpleName() + " ==");
			System.out.print(AppHost.screenText(activity));
			activity = host.next(activity);
		}
		host.stop();
	}
}
