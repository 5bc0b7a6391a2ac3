/*
 * Exercises the login screen under Robolectric against a local sign server started in setUp,
 * before each test body runs. One test logs the seeded parent in through TestSupport and reads
 * back the session kept in the global login flag and the application's shared preferences. The
 * other two tests fill the form by hand, tap login, and check the toast shown and that no screen
 * is started.
 */
package com.calrorex.sweetbaby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.TestSupport;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;

import galvalio.taobao.openimui.demo.DemoApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each login click below has a server to answer it.
		TestSupport.startServer();
	}

	@Test
	public void seededParentLogsInAndSessionIsSaved() throws Exception {
		// Logs the seeded parent in; the assertions below read what that login left behind.
		TestSupport.login();
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(DemoApplication.isLogin);
		assertEquals(TestSupport.PHONE, SharedPreferencesUtils.get("phone", app));
		// The token's value is not fixed, so only its presence is checked.
		assertTrue(SharedPreferencesUtils.get("token", app).length() > 0);
		// The seeded parent's child has id 1, stored as a string.
		assertEquals("1", SharedPreferencesUtils.get("babyId", app));
		assertEquals(TestSupport.PASSWORD, SharedPreferencesUtils.get("password", app));
	}

	@Test
	public void wrongPasswordStaysAndToastsServerMessage() throws Exception {
		// setup() runs create, start and resume, so the views exist before the fields are filled.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone_edit)).setText(TestSupport.PHONE);
		((EditText) login.findViewById(R.id.password)).setText("999999");
		// The server refuses this password; the screen shows the server's message, starts nothing
		// and saves no token.
		login.findViewById(R.id.login).performClick();
		assertEquals(TestSupport.string(R.string.struct_2), TestSupport.toast());
		assertNull(shadowOf(login).getNextStartedActivity());
		// An empty string means this failed attempt stored no token.
		assertEquals("", SharedPreferencesUtils.get("token", login));
	}

	@Test
	public void emptyPhoneToastsAndSendsNothing() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.password)).setText(TestSupport.PASSWORD);
		login.findViewById(R.id.login).performClick();
		// The phone check happens on the click, before any request, so the toast is already there
		// without idling.
		assertEquals(TestSupport.string(R.string.text_phoneNull), TestSupport.toast());
		// The sleep and the main-looper idle give any stray request time to answer and post its
		// result, so the null check below would catch a started screen.
		Thread.sleep(200);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
