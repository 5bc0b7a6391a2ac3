package com.calrorex.sweetbaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrorex.sweetbaby.activity.LoginActivity;
import com.calrorex.sweetbaby.activity.MainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.squareup.picasso.Picasso;

import galvalio.taobao.openimui.demo.DemoApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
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
	/** The seed file the running stand-in started from (absent: the default seed). */
	private static final String SEED = "signws.seed";

	private TestSupport() {
	}

	/** A fresh signWS stand-in on 127.0.0.1:8579 with the default seed; app statics back at their start values. */
	public static SignWsServer startServer() throws Exception {
		return startServer(null);
	}

	/** The same, from this seed file (null: the default seed). */
	public static SignWsServer startServer(String seed) throws Exception {
		Object running = System.getProperties().get(SERVER);
		if (running != null) {
			running.getClass().getMethod("stop").invoke(running);
		}
		DemoApplication.isLogin = false;
		SignWsServer server = SignWsServer.start(seed, SignWsServer.DEFAULT_PORT);
		System.getProperties().put(SERVER, server);
		if (seed == null) {
			System.getProperties().remove(SEED);
		} else {
			System.getProperties().put(SEED, seed);
		}
		return server;
	}

	/** A seed file: the default seed with the first row of this table copied until the table has this many rows. */
	public static String seedWith(String table, int rows) throws Exception {
		JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SignWsServer.DEFAULT_SEED)),
				StandardCharsets.UTF_8)).getAsJsonObject();
		JsonArray list = seed.getAsJsonArray(table);
		for (int id = list.size() + 1; id <= rows; id++) {
			JsonObject copy = list.get(0).getAsJsonObject().deepCopy();
			copy.addProperty("id", id + "");
			list.add(copy);
		}
		File file = File.createTempFile("seed", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	/**
	 * Drags the list up (next page) while the stand-in is down: the load fails, and the list must stop
	 * refreshing. Then the stand-in starts again from its seed and the parent logs in anew.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static SignWsServer pullUpWhileDown(PullToRefreshBase view) throws Exception {
		Object running = System.getProperties().get(SERVER);
		running.getClass().getMethod("stop").invoke(running);
		// as a release of the drag does: the list shows it refreshes its end, then the screen's listener runs
		Field mode = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
		mode.setAccessible(true);
		mode.set(view, PullToRefreshBase.Mode.PULL_FROM_END);
		view.setRefreshing(false);
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		listener.setAccessible(true);
		ShadowToast.reset();
		((PullToRefreshBase.OnRefreshListener2) listener.get(view)).onPullUpToRefresh(view);
		toast();
		assertFalse(view.isRefreshing());
		SignWsServer server = startServer((String) System.getProperties().get(SEED));
		login();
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

	/** Two copies of a row as the screen got it: the first with its image field set to image, the second with none. */
	public static <T> ArrayList<T> withAndWithoutImage(Object row, String field, String image, Class<T> type) {
		JsonObject json = new Gson().toJsonTree(row).getAsJsonObject();
		ArrayList<T> rows = new ArrayList<T>();
		for (String value : new String[] { image, "" }) {
			json.addProperty(field, value);
			rows.add(new Gson().fromJson(json, type));
		}
		return rows;
	}

	/**
	 * Binds the row at loading, whose image at url is not loaded yet, into a new view, and at once the row at
	 * plain (no image) into that same view, as a scrolled list reuses it. Once a second view of the first row
	 * shows the image, the reused view must still show plain's placeholder. The url is one that the screen
	 * itself does not load, so that no load of the screen's can answer for it.
	 */
	public static void assertReusedRowKeepsPlaceholder(Adapter adapter, String url, int loading, int plain,
			final int imageId, int placeholder) throws Exception {
		Picasso.with(RuntimeEnvironment.getApplication()).invalidate(url);
		View reused = adapter.getView(loading, null, null);
		adapter.getView(plain, reused, null);
		final View fresh = adapter.getView(loading, null, null);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Picasso hands finished loads to the main thread in batches, after a delay on its own clock
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Drawable shown = ((ImageView) fresh.findViewById(imageId)).getDrawable();
				return shown != null && shadowOf(shown).getCreatedFromResId() == -1;
			}
		});
		// the second view may have had it from memory: give the first load the time to be handed on too
		for (int i = 0; i < 20; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertEquals(placeholder, shadowOf(((ImageView) reused.findViewById(imageId)).getDrawable()).getCreatedFromResId());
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
