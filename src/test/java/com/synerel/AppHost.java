package com.synerel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import apiserver.ApiServer;

import com.synerel.activity.R;
import com.synerel.logic.AppSettings;
import com.synerel.logic.MainService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Hosts the app under Robolectric for the tests and the start: the stand-in API server on loopback
 * with the base-address setting pointed at it, and Android's part in what the app asks of it
 * (install-time permissions, creating MainService when it is started, launching started activities).
 */
public class AppHost {

	public final ApiServer server;
	public final Application app;
	ServiceController<MainService> service;

	public AppHost() throws Exception {
		// Static state is cleared before the server starts and before anything in the app can read
		// it.
		newProcess();
		// Port 0 lets the system pick a free port, so tests never clash over one.
		server = ApiServer.start(0);
		System.setProperty("service.address", server.getAddress());
		app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		// Every permission the manifest requests is granted, as at install time.
		shadowOf(app).grantPermissions(info.requestedPermissions);
	}

	/** Clears the app's process-wide state (static fields survive between tests), as a new launch has it. */
	public static void newProcess() throws Exception {
		field(AppSettings.class, "instance").set(null, null);
		field(MainService.class, "loadingDialog").set(null, null);
		// The queue is emptied, so a request left over from an earlier test never runs in this
		// one.
		pendingTasks().clear();
		MainService.cookie = null;
		MainService.latitude = 0;
		MainService.longitude = 0;
	}

	/** MainService's queue of requests not yet done. */
	public static List<?> pendingTasks() throws Exception {
		return (List<?>) field(MainService.class, "pendingTasks").get(null);
	}

	private static Field field(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** Creates MainService, as an earlier screen of the running app has done. */
	public AppHost withService() {
		if (service == null) {
			// The service is created only once; later starts reuse the same instance.
			service = Robolectric.buildService(MainService.class).create();
		}
		return this;
	}

	public <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
		// setup() drives the activity to resumed. serve() then creates MainService if the activity
		// started it.
		T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		serve();
		return activity;
	}

	/** Creates MainService once the app has started it, and destroys it once the app has stopped it. */
	public void serve() {
		Intent started;
		// Every queued start is drained, so duplicate starts create the service only once.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if (started.getComponent().getClassName().equals(MainService.class.getName())) {
				withService();
			}
		}
		Intent stopped;
		while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
			// A stop that arrives while no service exists is dropped.
			if (service != null && stopped.getComponent().getClassName().equals(MainService.class.getName())) {
				service.destroy();
				service = null;
			}
		}
		idle();
	}

	/** Launches the activity that the given one started last, or returns null if it started none. */
	public Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		// This needs an explicit component, so an implicit intent with no component fails here.
		Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return launch(activityClass, intent);
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (results come from MainService's worker thread). */
	public void await(Callable<Boolean> condition) throws Exception {
		// The condition is polled every 20 ms for at most 10 s, and the main looper runs before
		// each check.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not reached in 10 s");
	}

	/** Logs the seed member in on a login screen, as a user does; the screen then closes. */
	public void logIn(final Activity login) throws Exception {
		((EditText) login.findViewById(R.id.edittext_email)).setText("demo@example.com");
		((EditText) login.findViewById(R.id.edittext_password)).setText("demo123");
		login.findViewById(R.id.btn_login).performClick();
		// The test counts the login as done once the login screen is finishing.
		await(() -> login.isFinishing());
	}

	/** Posts a form to the server in the member's session (the token MainService keeps); returns the answer. */
	public String memberRequest(String path, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(server.getAddress() + path).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("COOKIE", MainService.cookie);
		conn.getOutputStream().write(form.getBytes("UTF-8"));
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The body is read one byte at a time until end of stream, so a large answer is slow but
		// complete.
		for (int b; (b = in.read()) != -1;) {
			out.write(b);
		}
		in.close();
		return out.toString("UTF-8");
	}

	/** Scrolls the list to its end and reports the scroll coming to rest, as the ListView does. */
	public static void scrollToEnd(ListView list) {
		// At most 20 scrolls of one list height are made, stopping as soon as the last item is
		// visible.
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight());
		}
		// The list must have a header or footer, so its adapter is a HeaderViewListAdapter, and
		// the wrapped adapter must be the scroll listener. Otherwise this cast throws
		// ClassCastException.
		AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** How many of the group's children are visible. */
	public static int visibleChildren(ViewGroup group) {
		int shown = 0;
		for (int i = 0; i < group.getChildCount(); i++) {
			shown += group.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return shown;
	}

	/** The visible texts of an activity's view tree, one a line. */
	public static String screenText(Activity activity) {
		StringBuilder text = new StringBuilder();
		collectText(activity.getWindow().getDecorView(), text);
		return text.toString();
	}

	private static void collectText(View view, StringBuilder text) {
		// A view that is not visible hides its whole subtree, even children marked visible.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectText(group.getChildAt(i), text);
			}
		}
	}

	/** Lets MainService's worker end the requests it holds before the service and the server stop, so none answers into the next test. */
	public void stop() {
		try {
			if (service != null) {
				// The wait comes first, then idle() runs the results the worker posted, and only
				// then is the service destroyed.
				await(() -> pendingTasks().isEmpty());
				idle();
				service.destroy();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			// The server stops even when the wait fails or times out.
			server.stop();
		}
	}
}
