package com.calrorex.sweetbaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorex.sweetbaby.activity.LoginActivity;
import com.calrorex.sweetbaby.activity.MainActivity;

import galvalio.taobao.openimui.demo.DemoApplication;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import signws.SignWsServer;

/** Shared by the screen tests: the signWS stand-in, waiting for calls, and the seeded parent's login. */
public final class TestSupport {

	public static final String PHONE = "13800138000";
	public static final String PASSWORD = "123456";

	/** Held in the system properties, so that a test class in another Robolectric sandbox can stop it too. */
	private static final String SERVER = "signws.server";

	private TestSupport() {
	}

	/** A fresh signWS stand-in on 127.0.0.1:8579 with the default seed; app statics back at their start values. */
	public static SignWsServer startServer() throws Exception {
		Object running = System.getProperties().get(SERVER);
		if (running != null) {
			running.getClass().getMethod("stop").invoke(running);
		}
		DemoApplication.isLogin = false;
		SignWsServer server = SignWsServer.start(null, SignWsServer.DEFAULT_PORT);
		System.getProperties().put(SERVER, server);
		return server;
	}

	/** Idles the main looper until the condition holds (HTTP answers arrive on it from other threads). */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			Thread.sleep(10);
		}
	}

	/** Waits for the next activity that the given one starts. */
	public static Intent nextStarted(final Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Waits for a toast and returns its text. */
	public static String toast() throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs the seeded parent in through LoginActivity, as a person does; returns the intent it opens MainActivity with. */
	public static Intent login() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone_edit)).setText(PHONE);
		((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
		login.findViewById(R.id.login).performClick();
		Intent main = nextStarted(login);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		return main;
	}

	public static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The first view of this type under root that shows this text, or null. */
	public static <T extends TextView> T find(View root, Class<T> type, String text) {
		if (type.isInstance(root) && text.equals(((TextView) root).getText().toString())) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
