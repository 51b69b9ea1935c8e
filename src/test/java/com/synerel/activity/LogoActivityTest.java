/*
 * Exercises the splash screen under Robolectric through the shared AppHost, which each test builds
 * in setUp and stops in tearDown. The first test covers the welcome slideshow: a launch shows
 * bundled images, then fetches new welcome and partner images into their folders, and the next
 * launch shows those instead. The other tests cover the version-check dialogs, the dialog shown
 * without a network, and the explore button. With a saved login, explore leads to an automatic
 * login on the home page, and the last test checks that home still loads its items when that login
 * is refused.
 */
package com.synerel.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.synerel.AppHost;
import com.synerel.logic.AppSettings;
import com.synerel.model.AppUtils;
import com.synerel.model.AppFolders;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {

	AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		// Both download folders are cleared so the first launch has nothing downloaded and must
		// use the bundled images; files left by an earlier test would make the first width check
		// below read 90 instead of 64.
		AppUtils.deleteDirectory(AppFolders.welcomeDir);
		AppUtils.deleteDirectory(AppFolders.partnerDir);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void slideshowAndButtonsWithImagesDownloadedForNextLaunch() throws Exception {
		LogoActivity logo = host.launch(LogoActivity.class, null);
		assertEquals(2, logo.welcomeBitmaps.size());
		// The two sources differ in width, 64 bundled against 90 downloaded, so width alone shows
		// where the bitmap came from.
		assertEquals(64, logo.welcomeBitmaps.get(0).getWidth()); // bundled welcome_bg_1
		assertNull(((ImageView) logo.findViewById(R.id.sponsor)).getDrawable());
		// Advancing the main looper by exactly the splash delay moves the slideshow one step, from
		// index 0 to 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LogoActivity.SPLASH_DELAY_MILLIS));
		assertEquals(1, logo.currentImageIndex);

		// The wait ends only when all three files match the server's copies in size, so the next
		// launch cannot read a half-written image.
		host.await(() -> downloaded(AppFolders.welcomeDir, "welcome_1.png") && downloaded(AppFolders.welcomeDir, "welcome_2.png")
				&& downloaded(AppFolders.partnerDir, "partner_banner.png"));

		// A second launch reads the folders filled by the first one, so it now shows the
		// downloaded images and the sponsor banner.
		LogoActivity next = host.launch(LogoActivity.class, null);
		assertEquals(90, next.welcomeBitmaps.get(0).getWidth()); // downloaded welcome_1
		assertNotNull(((ImageView) next.findViewById(R.id.sponsor)).getDrawable());
		// Each started() call takes the next started intent off the queue, so the three checks see
		// sign-up, login and home in click order.
		next.findViewById(R.id.btn_signup).performClick();
		assertEquals(SignUpActivity.class.getName(), started(next).getComponent().getClassName());
		next.findViewById(R.id.btn_login).performClick();
		assertEquals(LoginActivity.class.getName(), started(next).getComponent().getClassName());
		next.findViewById(R.id.btn_explorer).performClick();
		Intent home = started(next);
		assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
		// No login was saved in this test, so explore asks home not to log in automatically.
		assertFalse(home.getBooleanExtra("auto_login", false));
		assertTrue(next.isFinishing());
	}

	@Test
	public void versionCheckShowsOptionalAndForcedUpdateDialogs() throws Exception {
		// the server's latest version is 1.0 and its minimum 0.9
		setVersionName("0.95");
		host.launch(LogoActivity.class, null);
		AlertDialog optional = awaitDialog("Version 1.0 is available. Update now?");
		assertTrue(shadowOf(optional).isCancelable());
		assertEquals(View.VISIBLE, optional.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		host.await(() -> AppHost.pendingTasks().isEmpty()); // the first launch's welcome request, done before the next launch

		// A version of 0.8 is below the minimum, so the dialog is forced: it cannot be cancelled
		// and its negative button is gone.
		setVersionName("0.8");
		host.launch(LogoActivity.class, null);
		AlertDialog forced = awaitDialog("Version 1.0 is required. Please update.");
		assertFalse(shadowOf(forced).isCancelable());
		assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void noNetworkOffersWirelessSettings() throws Exception {
		// With no active network info the activity finds no connection and shows the settings
		// dialog instead of going on.
		shadowOf(host.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		LogoActivity logo = host.launch(LogoActivity.class, null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(logo.getString(R.string.dialog_message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started(logo).getAction());
	}

	@Test
	public void exploreWithSavedLoginLogsInOnHomeAndLoadsTopics() throws Exception {
		// saveLogin also empties the in-memory settings, so any login here must come from what was
		// saved.
		saveLogin("demo@example.com", "demo123");
		LogoActivity logo = host.launch(LogoActivity.class, null);
		// With a saved login the sign-up and login buttons are hidden, leaving only explore.
		assertEquals(View.INVISIBLE, logo.findViewById(R.id.btn_signup).getVisibility());
		assertEquals(View.INVISIBLE, logo.findViewById(R.id.btn_login).getVisibility());
		logo.findViewById(R.id.btn_explorer).performClick();
		final HomePageActivity home = (HomePageActivity) host.next(logo);
		assertTrue(home.getIntent().getBooleanExtra("auto_login", false));
		// Home loads its items asynchronously; the welcome toast below comes from the automatic
		// login it carries out.
		host.await(() -> home.items.size() > 0);
		assertTrue(AppSettings.getInstance().getLoggedIn());
		assertEquals("Welcome back, Demo Member", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedAutoLoginStillLoadsFrontPage() throws Exception {
		saveLogin("demo@example.com", "wrong");
		host.withService();
		final HomePageActivity home = host.launch(HomePageActivity.class, new Intent().putExtra("auto_login", true));
		assertTrue(spinnerShown(home.getWindow().getDecorView()));
		host.await(() -> home.items.size() > 0);
		assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
		assertFalse(AppSettings.getInstance().getLoggedIn());
		assertFalse(spinnerShown(home.getWindow().getDecorView()));
	}

	/**
	 * Robolectric removes the intent it returns from the activity's started queue, so repeated
	 * calls walk through the starts in order.
	 */
	static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Saves the credentials as a login does, then empties the settings as a new launch has them. */
	private void saveLogin(String email, String password) throws Exception {
		AppSettings.getInstance().setEmail(email);
		AppSettings.getInstance().setPassword(password);
		AppUtils.saveMemberLogin(host.app);
		AppHost.newProcess();
	}

	private void setVersionName(String versionName) {
		// Changes the version name in the package info that Robolectric hands out, so the next
		// launch sends this version to the version check.
		shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName()).versionName = versionName;
	}

	private AlertDialog awaitDialog(final String title) throws Exception {
		// The latest dialog may still be the one from a previous launch, so the wait also requires
		// the title to match; String.valueOf turns the CharSequence title into a string for the
		// comparison and copes with a null title.
		host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** True once the file is as long as the image the stand-in server serves, so no download is still writing it. */
	private static boolean downloaded(String dir, String name) {
		// A file that does not exist has length 0, so it only counts as downloaded once bytes
		// matching the server image's length are written.
		return new File(dir + name).length() == new File("stubs/apiserver/img/" + name).length();
	}

	private static boolean spinnerShown(View view) {
		// Walks the view tree depth first and is true if any ProgressBar in it is shown; isShown
		// also requires every ancestor to be visible.
		boolean shown = view instanceof ProgressBar && view.isShown();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			shown |= spinnerShown(((ViewGroup) view).getChildAt(i));
		}
		return shown;
	}
}
