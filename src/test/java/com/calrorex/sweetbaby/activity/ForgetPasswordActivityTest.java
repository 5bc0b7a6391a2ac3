/*
 * Robolectric tests of the password reset flow against the test server; before each test, setUp
 * opens the forgot-password screen from the login screen's right-hand button. sendCode requests an
 * SMS code and reads it back from the server. Each click helper clears toasts, taps a view and
 * returns the toast it caused, so every step is checked by its message. The tests cover a wrong
 * then a right code, an unregistered phone, and InputNewPwdActivity opened directly with phone and
 * code extras.
 */
package com.calrorex.sweetbaby.activity;

import static com.calrorex.sweetbaby.TestSupport.PASSWORD;
import static com.calrorex.sweetbaby.TestSupport.PHONE;
import static com.calrorex.sweetbaby.TestSupport.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import signws.SignWsServer;

/** Forgotten password, opened from the login screen, and InputNewPwdActivity. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

	private SignWsServer server;
	private ForgetPasswordActivity forget;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.text_buttonRight).performClick();
		forget = Robolectric.buildActivity(ForgetPasswordActivity.class, TestSupport.nextStarted(login)).setup().get();
	}

	@Test
	public void wrongCodeToastsThenResetWithCodeAndOnlyNewPasswordLogsIn() throws Exception {
		String code = sendCode(PHONE);
		set(forget, R.id.forgetpwd_verification_code_edit, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
		set(forget, R.id.forgetpwd_input_pwd, "654321");
		set(forget, R.id.forgetpwd_ok_pwd, "654321");
		// A wrong code is rejected with struct_4 and the password stays unchanged.
		assertEquals(string(R.string.struct_4), click(forget, R.id.next_btn));
		set(forget, R.id.forgetpwd_verification_code_edit, code);
		assertEquals(string(R.string.update_password), click(forget, R.id.next_btn));
		// A successful reset starts the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(forget).getNextStartedActivity().getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		set(login, R.id.phone_edit, PHONE);
		set(login, R.id.password, PASSWORD);
		// The old password now fails with struct_2, and only 654321 reaches MainActivity.
		assertEquals(string(R.string.struct_2), click(login, R.id.login));
		set(login, R.id.password, "654321");
		login.findViewById(R.id.login).performClick();
		assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void unregisteredPhoneGetsNoCodeAndToastsServerMessage() throws Exception {
		set(forget, R.id.forgetpwd_phone_edit, "13700137000");
		assertEquals(string(R.string.struct_5), click(forget, R.id.forgetpwd_sent_code));
		// The server recorded no SMS code for the unregistered number.
		assertNull(server.lastSmsCode("13700137000"));
	}

	@Test
	public void inputNewPwdWithPhoneAndCodeExtrasResets() throws Exception {
		String code = sendCode(PHONE);
		// This screen takes the phone and the verified code as extras instead of reading them from
		// inputs.
		Intent intent = new Intent(forget, InputNewPwdActivity.class).putExtra("phone", PHONE).putExtra("code", code);
		InputNewPwdActivity input = Robolectric.buildActivity(InputNewPwdActivity.class, intent).setup().get();
		set(input, R.id.forgetpwd_input_pwd, "654321");
		set(input, R.id.forgetpwd_ok_pwd, "654321");
		assertEquals(string(R.string.update_password), click(input, R.id.complete_btn));
		assertEquals(LoginActivity.class.getName(), shadowOf(input).getNextStartedActivity().getComponent().getClassName());
		// The server's stored user now has the new password.
		assertEquals("654321", server.user(PHONE).get("password").getAsString());
	}

	private String sendCode(String phone) throws Exception {
		set(forget, R.id.forgetpwd_phone_edit, phone);
		assertEquals(string(R.string.text_sendSucc), click(forget, R.id.forgetpwd_sent_code));
		forget.stopTime();
		// The code the server recorded for this phone, as the test's only source of the real
		// value.
		return server.lastSmsCode(phone);
	}

	private static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String click(Activity a, int id) throws Exception {
		// Clears earlier toasts so the returned one belongs to this click.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		return TestSupport.toast();
	}
}
