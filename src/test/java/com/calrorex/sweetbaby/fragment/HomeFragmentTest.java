/*
 * Robolectric tests of MainActivity's home screen after a login. They check the child's profile,
 * the preferences saved from the server's reply, the screen each shortcut starts, a refill after
 * the activity is recreated, and a stale token. home() is public and static, so WebPagesTest and
 * FragmentTabsTest share the same logged-in start. The server field is kept so the saved head URL
 * can be compared with the running server's URL prefix.
 */
package com.calrorex.sweetbaby.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.TestSupport;
import com.calrorex.sweetbaby.activity.BabyVideoActivity;
import com.calrorex.sweetbaby.activity.CampusDataActivity;
import com.calrorex.sweetbaby.activity.ChildHomeWorkActivity;
import com.calrorex.sweetbaby.activity.ChildMusicActivity;
import com.calrorex.sweetbaby.activity.ChildRecordActivity;
import com.calrorex.sweetbaby.activity.ChildSignActivity;
import com.calrorex.sweetbaby.activity.CourseListActivity;
import com.calrorex.sweetbaby.activity.LifeNewsActivity;
import com.calrorex.sweetbaby.activity.MainActivity;
import com.calrorex.sweetbaby.activity.MessageActicity;
import com.calrorex.sweetbaby.activity.PhotoListActivity;
import com.calrorex.sweetbaby.activity.SchoolRecipeActivity;
import com.calrorex.sweetbaby.activity.UserCenterActicity;
import com.calrorex.sweetbaby.activity.YuErXinJActivity;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import signws.SignWsServer;

/** The home screen after login. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	private SignWsServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	/** Logs the seeded parent in and opens the home screen as LoginActivity does; waits for the child's profile. */
	public static MainActivity home() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSupport.login()).setup().get();
		// The profile arrives after setup() returns, so the test polls until both the name and the
		// "headurl" preference are filled. Callers can then read either one without waiting again.
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(main, R.id.baby_name).length() > 0
						&& SharedPreferencesUtils.get("headurl", main).length() > 0;
			}
		});
		return main;
	}

	static String text(MainActivity main, int id) {
		TextView view = (TextView) main.findViewById(id);
		// A missing view yields "" instead of throwing, so the polling condition can run before
		// the layout holds the view. The stale-token test also relies on a blank name compared as
		// "".
		return view == null ? "" : view.getText().toString();
	}

	@Test
	public void homeShowsTheChildAndShortcutsOpenTheirScreens() throws Exception {
		MainActivity main = home();
		assertEquals("小宝", text(main, R.id.baby_name));
		// The expected age is the current year minus 2020, so the assertion keeps holding as years
		// pass.
		assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 2020) + "岁", text(main, R.id.baby_age));
		assertEquals("天天开心，快乐成长", text(main, R.id.wishes_text));
		assertEquals("1", SharedPreferencesUtils.get("gradesId", main));
		assertEquals("1", SharedPreferencesUtils.get("schoolId", main));
		assertEquals(server.getUrlPrefix(), SharedPreferencesUtils.get("headurl", main));

		main.findViewById(R.id.left_btn).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.container).getVisibility());

		// shortcuts and screens are parallel arrays of 13 entries each, and entry i of one must
		// match entry i of the other. Adding a shortcut means adding its screen at the same index.
		int[] shortcuts = { R.id.baby_video_img, R.id.sign_image, R.id.life_img, R.id.yuerxinj_img,
				R.id.homework_image, R.id.message_release_img, R.id.campus_date_img, R.id.campus_recipes_img,
				R.id.course_list_img, R.id.child_music_img, R.id.child_record_img, R.id.child_album_img,
				R.id.home_headImageView };
		Class<?>[] screens = { BabyVideoActivity.class, ChildSignActivity.class, LifeNewsActivity.class,
				YuErXinJActivity.class, ChildHomeWorkActivity.class, MessageActicity.class, CampusDataActivity.class,
				SchoolRecipeActivity.class, CourseListActivity.class, ChildMusicActivity.class,
				ChildRecordActivity.class, PhotoListActivity.class, UserCenterActicity.class };
		for (int i = 0; i < shortcuts.length; i++) {
			main.findViewById(shortcuts[i]).performClick();
			// Each check pops the intent its click queued, so a wrong or missing start fails at
			// that index instead of shifting to the next one.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void homeScreenMadeAgainShowsTheChild() throws Exception {
		// recreate() destroys this instance and builds a new one from the same intent. The second
		// wait proves the new instance fills the name again on its own.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, TestSupport.login()).setup();
		waitChild(controller.get());
		waitChild(controller.recreate().get());
	}

	private static void waitChild(final MainActivity main) throws Exception {
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(main, R.id.baby_name).equals("小宝");
			}
		});
	}

	@Test
	public void staleSessionToastsLogInAgain() throws Exception {
		Intent intent = TestSupport.login();
		// The token is overwritten after the login intent is built but before the activity starts.
		// The first request after setup() therefore carries a token the server does not accept.
		SharedPreferencesUtils.put("token", "stale", RuntimeEnvironment.getApplication());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertEquals(TestSupport.string(R.string.struct_7), TestSupport.toast());
		// A refused session leaves both the name view and the saved grade id empty, as well as
		// showing the struct_7 toast.
		assertEquals("", text(main, R.id.baby_name));
		assertEquals("", SharedPreferencesUtils.get("gradesId", main));
	}
}
