/*
 * Tests LoginActivity against the service. A good login starts HomePageActivity, greets the member
 * by name, marks the member logged in within AppSettings, and stores the email and password
 * encrypted in the member preferences. An empty email, an empty password and a wrong password each
 * show their own toast and leave the member logged out.
 */
package com.synerel.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.EditText;

import com.synerel.AppHost;
import com.synerel.logic.AppSettings;
import com.synerel.model.PasswordCrypto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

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
	public void loginSavesCredentialsAndProfileAndOpensHome() throws Exception {
		// Without a "come from" extra, a successful login goes to the home page.
		LoginActivity login = host.launch(LoginActivity.class, null);
		host.logIn(login);
		assertEquals(HomePageActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Welcome back, Demo Member", ShadowToast.getTextOfLatestToast());
		assertTrue(AppSettings.getInstance().getLoggedIn());
		assertEquals("88000001", AppSettings.getInstance().getUserId());
		SharedPreferences saved = login.getSharedPreferences("SHANGHAIWOW-VIP_MEMBER", 0);
		assertTrue(saved.getBoolean("online", false));
		// The stored values are encrypted, and decrypting them gives back the typed credentials.
		assertEquals("demo@example.com", new String(PasswordCrypto.decrypt(saved.getString("email", ""))));
		assertEquals("demo123", new String(PasswordCrypto.decrypt(saved.getString("password", ""))));
		// the session the login reply set is the one later requests carry
		assertTrue(host.memberRequest("/api/member/save-merchant", "").startsWith("{\"error\":0"));
	}

	@Test
	public void emptyFieldsAndWrongPasswordShowTheirMessages() throws Exception {
		LoginActivity login = host.launch(LoginActivity.class, null);
		login.findViewById(R.id.btn_login).performClick();
		// With both fields empty, the email message wins; with the email filled in, the password
		// message is shown next.
		assertEquals(login.getString(R.string.toast_email), ShadowToast.getTextOfLatestToast());
		fill(login, "demo@example.com", "");
		assertEquals(login.getString(R.string.toast_password), ShadowToast.getTextOfLatestToast());

		fill(login, "demo@example.com", "wrong");
		// A wrong password is only known from the server's reply, so the test waits for the toast
		// instead of reading it at once.
		host.await(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
		// A failed login keeps the activity open.
		assertFalse(login.isFinishing());
		assertFalse(AppSettings.getInstance().getLoggedIn());
	}

	/** Fills in the fields and taps Login. */
	private static void fill(LoginActivity login, String email, String password) {
		((EditText) login.findViewById(R.id.edittext_email)).setText(email);
		((EditText) login.findViewById(R.id.edittext_password)).setText(password);
		// Each fill is a whole attempt, because it ends by tapping Login.
		login.findViewById(R.id.btn_login).performClick();
	}
}
