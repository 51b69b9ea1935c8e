/*
 * Tests the sign-up form. A valid sign-up with the service running finishes the screen, starts
 * Home, marks the member as logged in and saves the online flag with the email and password
 * encrypted in shared preferences. A missing name, email or password shows that field's toast and
 * sends no request. An email the server already knows shows the server's message and keeps the
 * form open. The fill helper types all three fields and taps Sign up.
 */
package com.synerel.activity;

import static org.junit.Assert.*;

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
public class SignUpActivityTest {

	AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void signUpSavesCredentialsAndProfileAndOpensHome() throws Exception {
		host.withService();
		final SignUpActivity signUp = host.launch(SignUpActivity.class, null);
		fill(signUp, "Ann Lee", "ann@example.com", "secret1");
		// The sign-up reply is asynchronous, so the test waits for the screen to finish before
		// reading what it started.
		host.await(() -> signUp.isFinishing());
		assertEquals(HomePageActivity.class.getName(), LogoActivityTest.started(signUp).getComponent().getClassName());
		assertTrue(AppSettings.getInstance().getLoggedIn());
		assertEquals("Ann Lee", AppSettings.getInstance().getMemberName());
		SharedPreferences saved = signUp.getSharedPreferences("SHANGHAIWOW-VIP_MEMBER", 0);
		assertTrue(saved.getBoolean("online", false));
		// The email and password are saved encrypted; decrypting gives back the bytes of the
		// values typed in.
		assertEquals("ann@example.com", new String(PasswordCrypto.decrypt(saved.getString("email", ""))));
		assertEquals("secret1", new String(PasswordCrypto.decrypt(saved.getString("password", ""))));
	}

	@Test
	public void emptyFieldsSendNothingAndExistingEmailShowsServerMessage() throws Exception {
		SignUpActivity signUp = host.launch(SignUpActivity.class, null);
		fill(signUp, "", "a@example.com", "pw");
		// The fields are checked in order, name, then email, then password, and each empty one
		// shows its own toast.
		assertEquals(signUp.getString(R.string.toast_name), ShadowToast.getTextOfLatestToast());
		fill(signUp, "Ann", "", "pw");
		assertEquals(signUp.getString(R.string.toast_email), ShadowToast.getTextOfLatestToast());
		fill(signUp, "Ann", "a@example.com", "");
		assertEquals(signUp.getString(R.string.toast_password), ShadowToast.getTextOfLatestToast());
		// No task is queued, which shows that validation stops before any request is made.
		assertEquals(0, AppHost.pendingTasks().size());

		fill(signUp, "Demo", "demo@example.com", "pw");
		// The service is started only after the tap; the test then waits for the server's reply
		// message as a toast.
		host.withService();
		host.await(() -> "This email is already registered".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(signUp.isFinishing());
		assertFalse(AppSettings.getInstance().getLoggedIn());
	}

	/** Fills in the fields and taps Sign up. */
	private static void fill(SignUpActivity signUp, String name, String email, String password) {
		((EditText) signUp.findViewById(R.id.edittext_name)).setText(name);
		((EditText) signUp.findViewById(R.id.edittext_email)).setText(email);
		((EditText) signUp.findViewById(R.id.edittext_password)).setText(password);
		// Setting the text alone sends nothing; the form is only read when Sign up is tapped.
		signUp.findViewById(R.id.btn_signup).performClick();
	}
}
