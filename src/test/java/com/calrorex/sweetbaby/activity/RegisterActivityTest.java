/*
 * Exercises the registration form opened from the login screen's register button. The form must
 * send an SMS code and count down, reject a wrong code, create the account with the right one, and
 * then let that account log in. Field checks must reject bad input before any request is sent.
 * fill sets all four fields at once, and click resets toasts before clicking, so it returns only
 * the toast that click produced.
 */
package com.calrorex.sweetbaby.activity;

import static com.calrorex.sweetbaby.TestSupport.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.TestSupport;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import signws.SignWsServer;

/** Register with an SMS code, opened from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	/**
	 * A number the seeded server has no user for, so registration can create it.
	 */
	private static final String NEW_PHONE = "13900139000";

	private SignWsServer server;
	private RegisterActivity register;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.register_btn).performClick();
		// The register activity is built from the intent the login screen actually started.
		register = Robolectric.buildActivity(RegisterActivity.class, TestSupport.nextStarted(login)).setup().get();
	}

	@Test
	public void codeCountsDownWrongCodeToastsThenRegisteredAccountLogsIn() throws Exception {
		final Button send = (Button) register.findViewById(R.id.register_sent_code);
		fill(NEW_PHONE, "", "", "");
		assertEquals(string(R.string.text_sendSucc), click(R.id.register_sent_code));
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The countdown label reads 100 to 119 seconds once the send has been accepted and
				// the timer is running.
				return send.getText().toString().matches("1[01][0-9]秒");
			}
		});
		assertFalse(send.isClickable());
		// Stopping the timer keeps it from posting further label updates while the rest of the
		// test runs.
		register.stopTime();
		String code = server.lastSmsCode(NEW_PHONE);
		// A wrong code is the real one plus one, wrapped and padded to four digits: "0412" becomes
		// "0413" and "9999" becomes "0000".
		fill(NEW_PHONE, String.format("%04d", (Integer.parseInt(code) + 1) % 10000), "abc123", "abc123");
		assertEquals(string(R.string.struct_4), click(R.id.register_btn));
		// A rejected code must not create the account.
		assertNull(server.user(NEW_PHONE));
		fill(NEW_PHONE, code, "abc123", "abc123");
		assertEquals("注册成功", click(R.id.register_btn));
		assertTrue(register.isFinishing());
		assertEquals("2", server.user(NEW_PHONE).get("babyId").getAsString());
		// Registering also stores the new user's id in shared preferences.
		assertEquals(server.user(NEW_PHONE).get("id").getAsString(), SharedPreferencesUtils.get("user_id", register));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone_edit)).setText(NEW_PHONE);
		((EditText) login.findViewById(R.id.password)).setText("abc123");
		login.findViewById(R.id.login).performClick();
		assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void formChecksToastAndSendNothing() throws Exception {
		// Each case breaks one rule, in order: 10-digit phone, 3-digit code, 5-character password,
		// passwords that differ.
		fill("1390013900", "1234", "abc123", "abc123");
		assertEquals(string(R.string.text_phoneLength), click(R.id.register_btn));
		fill(NEW_PHONE, "123", "abc123", "abc123");
		assertEquals(string(R.string.text_codeLength), click(R.id.register_btn));
		fill(NEW_PHONE, "1234", "abc12", "abc12");
		assertEquals(string(R.string.text_pwdLength), click(R.id.register_btn));
		fill(NEW_PHONE, "1234", "abc123", "abc124");
		assertEquals(string(R.string.text_pwdSame), click(R.id.register_btn));
		// The pause gives any request that was sent by mistake time to reach the server before
		// checking that none did.
		Thread.sleep(300);
		assertNull(server.user(NEW_PHONE));
	}

	private void fill(String phone, String code, String pwd, String again) {
		((EditText) register.findViewById(R.id.register_phone_edit)).setText(phone);
		((EditText) register.findViewById(R.id.register_verification_code_edit)).setText(code);
		((EditText) register.findViewById(R.id.register_inputpwd)).setText(pwd);
		((EditText) register.findViewById(R.id.register_okpwd_edit)).setText(again);
	}

	private String click(int id) throws Exception {
		ShadowToast.reset();
		register.findViewById(id).performClick();
		return TestSupport.toast();
	}
}
