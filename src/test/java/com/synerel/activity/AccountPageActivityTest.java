/*
 * Drives the account screen against the local API server. The first test covers the logged-out
 * view, logging in through the login screen the account screen opens, the card link, the push
 * switch, and logout. The second covers the back key shutting the app down. Each test gets a fresh
 * host with MainService created, and tearDown waits for pending requests so none outlives the
 * test.
 */
package com.synerel.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.synerel.AppHost;
import com.synerel.logic.AppSettings;
import com.synerel.model.AppUtils;
import com.tencent.android.tpush.XGPushManager;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AccountPageActivityTest {

	AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost().withService();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void loginFromAccountThenCardPushAndLogout() throws Exception {
		// setup runs create, start and resume. The controller is kept so the screen can be cycled
		// after the login.
		ActivityController<AccountPageActivity> controller = Robolectric.buildActivity(AccountPageActivity.class).setup();
		AccountPageActivity account = controller.get();
		assertEquals(account.getString(R.string.account_hint_1), text(account, R.id.tv_login_logout));
		assertEquals(account.getString(R.string.login), text(account, R.id.btn_login_logout));
		assertEquals(View.GONE, account.findViewById(R.id.layout_member).getVisibility());

		// Login (come from 1) returns to this screen
		account.findViewById(R.id.btn_login_logout).performClick();
		// The login button has only started LoginActivity; next launches it the way Android would.
		Activity login = host.next(account);
		host.logIn(login);
		assertNull(LogoActivityTest.started(login));
		// The screen is cycled through stop and restart, as on returning to it, before the
		// logged-in texts and the seed member's values are checked.
		controller.pause().stop().restart().start().resume();
		assertEquals(account.getString(R.string.account_hint_2), text(account, R.id.tv_login_logout));
		assertEquals(account.getString(R.string.logout), text(account, R.id.btn_login_logout));
		assertEquals("Gold", text(account, R.id.membership));
		assertEquals("Demo Member", text(account, R.id.member_name));

		account.findViewById(R.id.layout_showvip).performClick();
		assertEquals(CardActivity.class.getName(), LogoActivityTest.started(account).getComponent().getClassName());

		// push is on by default; the radio turns it off and on again
		account.findViewById(R.id.radiobtn_push).performClick();
		// Off means the stored setting and the push registration are both off; on requires both to
		// be on.
		assertFalse(AppUtils.isPushEnabled(account) || XGPushManager.isRegistered());
		account.findViewById(R.id.radiobtn_push).performClick();
		assertTrue(AppUtils.isPushEnabled(account) && XGPushManager.isRegistered());

		account.findViewById(R.id.btn_login_logout).performClick();
		assertFalse(AppSettings.getInstance().getLoggedIn());
		// Logout must also clear the online flag in the member preferences; the default of true
		// makes a missing key fail the check.
		assertFalse(account.getSharedPreferences("SHANGHAIWOW-VIP_MEMBER", 0).getBoolean("online", true));
		assertEquals(account.getString(R.string.account_hint_1), text(account, R.id.tv_login_logout));
		assertEquals(View.GONE, account.findViewById(R.id.layout_member).getVisibility());
		// the server ended the session: the card shown from it afterwards is not recorded
		host.launch(CardActivity.class, new Intent());
		// The card's request runs on MainService's worker, so the count is taken only after the
		// queue is empty. Zero shows means the server refused the ended session.
		host.await(() -> AppHost.pendingTasks().isEmpty());
		assertEquals(0, host.server.getCardShows().size());
	}

	@Test
	public void backOnMainPageStopsServiceWhichFinishesEveryActivity() throws Exception {
		LoginActivity login = host.launch(LoginActivity.class, null);
		AccountPageActivity account = host.launch(AccountPageActivity.class, null);
		assertTrue(account.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// serve destroys MainService once the app has stopped it. Both the account screen and the
		// earlier login screen must then be finishing.
		host.serve();
		assertTrue(account.isFinishing() && login.isFinishing());
	}

	/**
	 * Reads a TextView's text as a String so that it compares with resource strings.
	 */
	private static String text(AccountPageActivity account, int id) {
		return ((TextView) account.findViewById(id)).getText().toString();
	}
}
