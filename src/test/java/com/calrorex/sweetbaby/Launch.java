/*
 * Runs the app under Robolectric and prints the visible view tree of each screen. It first starts
 * the local server from its default seed. It then prints the activity that the launch intent
 * names. Next it logs in through the shared helper and builds the main screen. Before printing
 * that screen, it idles the main looper twenty times at 50 ms intervals, about one second, so
 * network answers can fill in the views.
 */
package com.calrorex.sweetbaby;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: the README's launch command. Starts the signWS stand-in, launches the app from its manifest
 * (DemoApplication, the launcher activity) and prints what the screen shows; then logs the seeded parent in
 * and prints the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		TestSupport.startServer();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher class is loaded by name from the intent, so whichever activity the manifest
		// marks as launcher is the one built.
		print(app.getClass().getName() + " started " + intent.getComponent().getClassName(),
				Robolectric.buildActivity(Activity.class.getClassLoader()
						.loadClass(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
						.setup().get());
		Intent main = TestSupport.login();
		Activity home = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		print("after login as " + TestSupport.PHONE, home);
	}

	private static void print(String title, Activity activity) {
		System.out.println("=== " + title + ": " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View v, String indent) {
		// Hidden or gone views, and everything beneath them, are left out.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only ids whose top byte is 0x7f, the app's own package, are given a name; framework ids
		// and views without an id print no name.
		String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f
				? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
		String text = v instanceof TextView && ((TextView) v).getText().length() > 0
				? " \"" + ((TextView) v).getText() + "\"" : "";
		// Views with neither an id nor text print nothing, but their children are still walked at
		// the same indent. This keeps the tree short.
		if (id.length() > 0 || text.length() > 0) {
			System.out.println(indent + v.getClass().getSimpleName() + id + text);
			indent += "  ";
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent);
			}
		}
	}
}
