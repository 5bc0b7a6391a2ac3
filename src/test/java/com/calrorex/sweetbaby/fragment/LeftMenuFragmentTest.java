/*
 * Tests that drive MainActivity's left menu. Each entry replaces the fragment in fragment_first,
 * forms are filled through set, and click returns the toast a submit shows. The server's stored
 * users and suggestions confirm what actually reached it. setUp logs in and waits until schoolId
 * is saved, so every test starts after the profile has loaded. The logout confirmations go through
 * dialogButton, which works on the AnimDialog currently shown.
 */
package com.calrorex.sweetbaby.fragment;

import static com.calrorex.sweetbaby.TestSupport.PASSWORD;
import static com.calrorex.sweetbaby.TestSupport.PHONE;
import static com.calrorex.sweetbaby.TestSupport.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.TestSupport;
import com.calrorex.sweetbaby.activity.HomePageFragment;
import com.calrorex.sweetbaby.activity.LoginActivity;
import com.calrorex.sweetbaby.activity.MainActivity;
import com.calrorex.sweetbaby.dialog.AnimDialog;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;

import galvalio.taobao.openimui.demo.DemoApplication;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import signws.SignWsServer;

/** The left menu of MainActivity (change password, help, suggestion, about, logout) and CancelLoginFragment. */
@RunWith(RobolectricTestRunner.class)
public class LeftMenuFragmentTest {

	private SignWsServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		main = Robolectric.buildActivity(MainActivity.class, TestSupport.login()).setup().get();
		// Waiting for schoolId ensures the login reply has been handled before any menu entry is
		// tapped.
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return SharedPreferencesUtils.get("schoolId", main).length() > 0;
			}
		});
	}

	@Test
	public void changePasswordChecksWrongOldThenSuccessLogsOutToLoginForm() throws Exception {
		menu(R.id.left_btn, R.id.update_pwd, UpatePasswordFragment.class);
		set(R.id.input_old_pwd, PASSWORD);
		set(R.id.input_new_pwd, PASSWORD);
		// The first submit repeats the current password as the new one and is answered with the
		// text_update_pws toast.
		assertEquals(string(R.string.text_update_pws), click(R.id.update_pwd_ok));
		set(R.id.input_old_pwd, "111111");
		set(R.id.input_new_pwd, "654321");
		// "111111" is not the seeded password, so the change is refused with the struct_6 toast
		// and the new value "654321" stays in its field for the next try.
		assertEquals(string(R.string.struct_6), click(R.id.update_pwd_ok));
		set(R.id.input_old_pwd, PASSWORD);
		// Only the old field is corrected here, so this submit sends the seeded password as old
		// and "654321" as new.
		assertEquals("修改密码成功", click(R.id.update_pwd_ok));
		Intent intent = TestSupport.nextStarted(main);
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(main.isFinishing());
		// The two values are concatenated, so an empty result means both the saved username and
		// the saved password were cleared.
		assertEquals("", SharedPreferencesUtils.get("username", main) + SharedPreferencesUtils.get("password", main));
		loginForm(intent);
		// The server's stored user now holds the new password, which shows the change reached it
		// and was not only reported.
		assertEquals("654321", server.user(PHONE).get("password").getAsString());
	}

	@Test
	public void helpAboutThenSuggestionChecksAndSentSuggestionIsKeptAndFormClears() throws Exception {
		menu(R.id.left_btn, R.id.help, HelpFragment.class);
		assertTrue(shows(R.string.help_text));
		// about_left_img reopens the menu from the help page, showing that the menu can be opened
		// from a page other than home.
		menu(R.id.about_left_img, R.id.about, AboutFragment.class);
		assertTrue(shows(R.string.about_text));
		menu(R.id.about_left_img, R.id.suggestion, SuggestionFragment.class);
		set(R.id.phone_edit, "13800138001");
		set(R.id.mail_edit, "parent@");
		set(R.id.content_edit, "多一些户外活动");
		// "parent@" fails the mail check even though the phone is valid, and the feedback_emailer
		// toast is shown.
		assertEquals(string(R.string.feedback_emailer), click(R.id.suggestion_submit));
		set(R.id.mail_edit, "parent@example.com");
		set(R.id.phone_edit, "1380013800");
		// "1380013800" has ten digits, one short of the phone used elsewhere, and is refused with
		// text_phoneLength. The count that follows shows neither refused form was sent.
		assertEquals(string(R.string.text_phoneLength), click(R.id.suggestion_submit));
		assertEquals(0, server.suggestions().size());

		set(R.id.phone_edit, "13800138001");
		assertEquals("提交成功", click(R.id.suggestion_submit));
		assertEquals(1, server.suggestions().size());
		assertEquals("多一些户外活动", server.suggestions().get(0).get("contents").getAsString());
		// An empty concatenation proves all three fields were cleared after a successful send.
		assertEquals("", text(R.id.content_edit) + text(R.id.mail_edit) + text(R.id.phone_edit));

		// phone and mail may stay empty; a suggestion the server refuses keeps its text
		set(R.id.content_edit, "想看午餐照片");
		assertEquals("提交成功", click(R.id.suggestion_submit));
		assertEquals(2, server.suggestions().size());
		// Replacing the saved token makes the next submit fail on the server side. The test then
		// checks that the typed content survives and the stored count stays at 2.
		SharedPreferencesUtils.put("token", "expired", main);
		set(R.id.content_edit, "多讲故事");
		assertEquals(string(R.string.struct_7), click(R.id.suggestion_submit));
		assertEquals("多讲故事", text(R.id.content_edit));
		assertEquals(2, server.suggestions().size());
	}

	@Test
	public void logoutCancelStaysConfirmOpensLoginMarkedAsLogout() throws Exception {
		menu(R.id.left_btn, R.id.cancel_login, HomePageFragment.class);
		// Cancelling the dialog starts nothing and leaves DemoApplication.isLogin set.
		dialogButton(R.id.buttonCace);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(DemoApplication.isLogin);

		menu(R.id.left_btn, R.id.cancel_login, HomePageFragment.class);
		dialogButton(R.id.buttonConf);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		// The extra marks the login screen as reached by logout. loginForm then checks that this
		// screen shows its form instead of moving on.
		assertEquals("send_notify_cancel", intent.getStringExtra("send_notify_cancel"));
		assertFalse(DemoApplication.isLogin);
		assertTrue(main.isFinishing());
		loginForm(intent);
	}

	@Test
	public void cancelLoginFragmentDialogCancelStaysConfirmOpensLogin() throws Exception {
		// commit() only schedules the transaction. dialogButton idles the main looper first, so
		// the fragment is attached and its dialog is shown before the button is looked up.
		main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_first, new CancelLoginFragment()).commit();
		dialogButton(R.id.buttonCace);
		assertNull(shadowOf(main).getNextStartedActivity());

		main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_first, new CancelLoginFragment()).commit();
		dialogButton(R.id.buttonConf);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
	}

	/** Opens the menu from the page shown, picks an entry: its page fills fragment_first, the menu closes. */
	private void menu(int open, int entry, Class<? extends Fragment> page) {
		main.findViewById(open).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.container).getVisibility());
		main.findViewById(entry).performClick();
		// Idling runs the pending fragment transaction and menu close, so the visibility and
		// fragment checks see the result of the tap.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, main.findViewById(R.id.container).getVisibility());
		assertEquals(page, main.getSupportFragmentManager().findFragmentById(R.id.fragment_first).getClass());
	}

	/** Whether the page in fragment_first shows the given text on screen. */
	private boolean shows(int text) {
		View page = main.getSupportFragmentManager().findFragmentById(R.id.fragment_first).getView();
		TextView found = TestSupport.find(page, TextView.class, string(text));
		// isShown is false if the view or any of its ancestors is not visible, so hidden text in
		// the layout does not count.
		return found != null && found.isShown();
	}

	/** The login screen opened so shows its form and goes on to no other screen. */
	private static void loginForm(Intent intent) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		// No started activity means the login screen did not sign in again with the cleared
		// account.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(login.findViewById(R.id.login).isShown());
	}

	private void dialogButton(int id) {
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = null;
		// getShownDialogs keeps dialogs shown earlier in the test, and each matching AnimDialog
		// overwrites the variable. The last one shown is the one clicked.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof AnimDialog) {
				dialog = shown;
			}
		}
		assertTrue(dialog.isShowing());
		dialog.findViewById(id).performClick();
		assertFalse(dialog.isShowing());
	}

	private String text(int id) {
		return ((EditText) main.findViewById(id)).getText().toString();
	}

	private void set(int id, String value) {
		((EditText) main.findViewById(id)).setText(value);
	}

	private String click(int id) throws Exception {
		// Resetting first stops a toast left from an earlier click from being read as this click's
		// result.
		ShadowToast.reset();
		main.findViewById(id).performClick();
		return TestSupport.toast();
	}
}
