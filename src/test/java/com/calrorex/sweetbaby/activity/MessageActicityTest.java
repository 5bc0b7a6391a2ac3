/*
 * Covers the messages screen's two tabs, notices and activities, and the detail screens they open,
 * against a local sign server whose stored state the tests read back (read marks, participations).
 * Each test logs in, waits for the home screen to store the child, and opens messages from its
 * shortcut; rows arrive later, so the tests wait on row counts with idleUntil. Results sent back
 * from a detail screen (1002 after a notice is read, 100 after a sign-up) make the list reload its
 * first page. Pull-to-refresh is driven by calling the fragment's registered listener through
 * reflection, and a refused page is made by saving a token the server does not know.
 */
package com.calrorex.sweetbaby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.TestSupport;
import com.calrorex.sweetbaby.adapter.MessageActivityAdapter;
import com.calrorex.sweetbaby.response.ActivityInfoResponse.ActivityData;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import signws.SignWsServer;

/** Notices and activities, their details, sign-up. */
@RunWith(RobolectricTestRunner.class)
public class MessageActicityTest {

	/**
	 * Kept so tests can query what the server stored.
	 */
	private SignWsServer server;

	@Before
	public void setUp() throws Exception {
		// The default seed; one test restarts the server with 24 activities.
		server = TestSupport.startServer();
	}

	@Test
	public void noticeOpensDetailsAndIsMarkedRead() throws Exception {
		// The notices tab is selected first.
		MessageActicity messages = openMessages();
		assertEquals(TestSupport.string(R.string.notice_text), text(messages, R.id.exercise_title));
		// The first page holds 20 notices.
		final ListView lv = list(messages, R.id.notice_lsitview, 20);
		// Row 0 shows its unread mark.
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.read_state_type1).getVisibility());

		// Row 0 is notice 22, and row 21 is notice 1, so the seed has 22 notices, newest first.
		Intent open = click(messages, lv, 0);
		final NoticeDetailsAcitvity details = Robolectric.buildActivity(NoticeDetailsAcitvity.class, open).setup().get();
		assertEquals("通知22", text(details, R.id.notice_name));
		assertEquals("王老师", text(details, R.id.notice_sponsor));
		assertEquals("<p>第22条通知的内容，请家长留意。</p>",
				shadowOf((WebView) details.findViewById(R.id.notice_content)).getLastLoadDataWithBaseURL().data);
		assertEquals("UTF-8", shadowOf((WebView) details.findViewById(R.id.notice_content)).getLastLoadDataWithBaseURL().encoding);
		// Waiting for result code 1002 lets the details screen's requests finish before the
		// server's read marks are checked.
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(details).getResultCode() == 1002;
			}
		});
		// Only notice 22 was opened, so notice 21 stays unread for child 1.
		assertTrue(server.isRead("1", "22"));
		assertFalse(server.isRead("1", "21"));

		// back on the list, the result reloads it and the row is read
		shadowOf(messages).receiveResult(open, 1002, null);
		// Waits for the reloaded first page of 20 rows.
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(lv) == 20;
			}
		});
		// Row 0 now hides its unread mark; row 1 draws read_state_type2 as visible.
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.read_state_type1).getVisibility());
		assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.read_state_type2).getVisibility());
	}

	@Test
	public void noticesPageUpToTheEndAndRefreshBackToPageOne() throws Exception {
		MessageActicity messages = openMessages();
		list(messages, R.id.notice_lsitview, 20);
		// a page that failed to load, or that the server refused, is asked for again
		TestSupport.pullUpWhileDown((PullToRefreshListView) messages.findViewById(R.id.notice_lsitview));
		refusedPullUp(messages, R.id.notice_lsitview);
		pull(messages, R.id.notice_lsitview, false);
		// 22 rows: the next page added only the two oldest notices, so neither earlier attempt
		// added rows.
		ListView lv = list(messages, R.id.notice_lsitview, 22);
		assertEquals("通知1", ((TextView) row(lv, 21).findViewById(R.id.notice_title_name_type2)).getText().toString());
		ShadowToast.reset();
		// A pull past the last page adds nothing and toasts instead.
		pull(messages, R.id.notice_lsitview, false);
		assertEquals("没有更多数据了", TestSupport.toast());
		// back from a notice read on the second page, the list starts again from page one
		shadowOf(messages).receiveResult(click(messages, lv, 21), 1002, null);
		list(messages, R.id.notice_lsitview, 20);
		// A pull down also returns to the 20-row first page.
		pull(messages, R.id.notice_lsitview, true);
		list(messages, R.id.notice_lsitview, 20);
	}

	@Test
	public void activitiesPageThatFailedOrWasRefusedIsAskedForAgainAndASignUpReloadsPageOne() throws Exception {
		// Restarts the server with 24 activities, so the second page holds 4.
		TestSupport.startServer(TestSupport.seedWith("activities", 24));
		MessageActicity messages = openMessages();
		// Switches to the activities tab.
		messages.findViewById(R.id.linear_activity).performClick();
		list(messages, R.id.activity_listview, 20);
		TestSupport.pullUpWhileDown((PullToRefreshListView) messages.findViewById(R.id.activity_listview));
		refusedPullUp(messages, R.id.activity_listview);
		pull(messages, R.id.activity_listview, false);
		ListView lv = list(messages, R.id.activity_listview, 24);
		// Result 100, as a sign-up returns, reloads the activities list to its first 20.
		shadowOf(messages).receiveResult(click(messages, lv, 0), 100, null);
		list(messages, R.id.activity_listview, 20);
	}

	@Test
	public void reusedRowOfAnActivityWithoutPictureKeepsThePlaceholder() throws Exception {
		MessageActicity messages = openMessages();
		messages.findViewById(R.id.linear_activity).performClick();
		ListView lv = list(messages, R.id.activity_listview, 3);
		// A fresh adapter given two copies of the first activity, one with the icon and one
		// without.
		MessageActivityAdapter adapter = new MessageActivityAdapter(messages);
		adapter.setList(TestSupport.withAndWithoutImage(lv.getAdapter().getItem(lv.getHeaderViewsCount()), "icon",
				"activity_3.png?reused", ActivityData.class));
		// Row 0 is drawn with the picture and its view reused for row 1, which must show
		// project_background rather than row 0's image.
		TestSupport.assertReusedRowKeepsPlaceholder(adapter, server.getUrlPrefix() + "activity_3.png?reused", 0, 1,
				R.id.activity_img, R.drawable.project_background);
	}

	@Test
	public void tabsSwitchPagesAndRestyle() throws Exception {
		MessageActicity messages = openMessages();
		ViewPager pager = (ViewPager) messages.findViewById(R.id.viewpager_message);
		// The selected tab's label uses message_select_text; notices starts selected.
		int selected = messages.getResources().getColor(R.color.message_select_text);
		assertEquals(selected, ((TextView) messages.findViewById(R.id.notice_text)).getCurrentTextColor());

		// Tapping the activities tab moves the pager to page 1 and restyles both tabs.
		messages.findViewById(R.id.linear_activity).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(TestSupport.string(R.string.activity_text), text(messages, R.id.exercise_title));
		assertEquals(selected, ((TextView) messages.findViewById(R.id.activit_text)).getCurrentTextColor());
		assertEquals(R.drawable.activity_select,
				shadowOf(messages.findViewById(R.id.activity_img).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.notice_not_select,
				shadowOf(messages.findViewById(R.id.notice_img).getBackground()).getCreatedFromResId());

		pager.setCurrentItem(0); // a swipe back
		assertEquals(TestSupport.string(R.string.notice_text), text(messages, R.id.exercise_title));
		assertEquals(selected, ((TextView) messages.findViewById(R.id.notice_text)).getCurrentTextColor());
		assertEquals(messages.getResources().getColor(R.color.not_select_text),
				((TextView) messages.findViewById(R.id.activit_text)).getCurrentTextColor());
	}

	@Test
	public void signUpWithinTheDatesAddsTheChildAndTheListShowsTheNewCount() throws Exception {
		MessageActicity messages = openMessages();
		messages.findViewById(R.id.linear_activity).performClick();
		final ListView lv = list(messages, R.id.activity_listview, 3);
		// Row 1's count shows one sign-up before this test adds another.
		assertEquals("1", ((TextView) row(lv, 1).findViewById(R.id.entry_pepole_text)).getText().toString());
		Intent open = click(messages, lv, 1); // 亲子运动会, 王小美 signed up already
		ExerciseDetailsActivity details = details(open);
		assertEquals(View.VISIBLE, details.findViewById(R.id.participate_add_btn).getVisibility());
		assertEquals("亲子运动会", text(details, R.id.acitvity_name));
		assertEquals("UTF-8", shadowOf((WebView) details.findViewById(R.id.activity_content)).getLastLoadDataWithBaseURL().encoding);
		// The participants header moves the details pager to its second page and swaps the date
		// block for the head count.
		details.findViewById(R.id.relative_entry_pepole).performClick();
		assertEquals(1, ((ViewPager) details.findViewById(R.id.viewpager_exerciser_detail)).getCurrentItem());
		assertEquals(View.VISIBLE, details.findViewById(R.id.linear_pepole_num).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.linear_activity_date).getVisibility());
		assertEquals("1", text(details, R.id.entry_pepole));
		assertEquals("[王小美]", names(details));

		ShadowToast.reset();
		// Within the activity's dates the sign-up succeeds: a toast, the screen finishes with
		// result 100, and the server stores a participation for activity 1 and child 1.
		details.findViewById(R.id.participate_add_btn).performClick();
		assertEquals("报名成功", TestSupport.toast());
		assertTrue(details.isFinishing());
		assertEquals(100, shadowOf(details).getResultCode());
		assertEquals("李小宝", participant("1", "1").get("babyName").getAsString());
		// Hands the details result to the list as the platform would on return.
		shadowOf(messages).receiveResult(open, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
		// The reload shows the new count of 2 on row 1.
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) row(lv, 1).findViewById(R.id.entry_pepole_text)).getText().toString().equals("2");
			}
		});

		// A new details screen for the same activity hides the button, since the child is now
		// signed up.
		ExerciseDetailsActivity again = details(open);
		assertEquals(View.GONE, again.findViewById(R.id.participate_add_btn).getVisibility());
		assertEquals("[王小美, 李小宝]", names(again));
	}

	@Test
	public void secondSignUpGetsOneAndHidesTheButton() throws Exception {
		Intent open = openActivity(0); // 六一文艺汇演
		// Both screens are open on the same activity before either signs up.
		ExerciseDetailsActivity first = details(open);
		final ExerciseDetailsActivity second = details(open);
		first.findViewById(R.id.participate_add_btn).performClick();
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return participant("3", "1") != null;
			}
		});
		// The second screen's sign-up is answered as already done: it hides the button and stays
		// open.
		second.findViewById(R.id.participate_add_btn).performClick();
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return second.findViewById(R.id.participate_add_btn).getVisibility() == View.GONE;
			}
		});
		assertFalse(second.isFinishing());
		// Two participations: the seeded one and the first screen's; the second click added none.
		assertEquals(2, server.participations().size());
	}

	@Test
	public void signUpAfterTheEndDateOnlyToasts() throws Exception {
		ExerciseDetailsActivity details = details(openActivity(2)); // 春游踏青, ended 2021
		ShadowToast.reset();
		details.findViewById(R.id.participate_add_btn).performClick();
		// Past the end date the screen only toasts.
		assertEquals("活动报名时间已经结束", TestSupport.toast());
		// The sleep and idle give any stray request time to land before the checks.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(details.isFinishing());
		// Only the seeded participation is stored.
		assertEquals(1, server.participations().size());
	}

	@Test
	public void activityPagesKeepTheirContentWhenTheScreenIsMadeAgain() throws Exception {
		ActivityController<ExerciseDetailsActivity> controller = Robolectric.buildActivity(ExerciseDetailsActivity.class,
				openActivity(1)).setup();
		details(controller);
		// recreate() destroys and rebuilds the screen; details() waits for its pages, which must
		// show the activity again.
		ExerciseDetailsActivity again = details(controller.recreate());
		assertEquals("亲子运动会", text(again, R.id.acitvity_name));
		assertEquals("[王小美]", names(again));
	}

	// ---- helpers ----

	/** Pulls up with a token the server does not know, which it refuses; then puts the parent's token back. */
	private static void refusedPullUp(Activity a, int id) throws Exception {
		// The real token is put back afterwards, since later pulls in the test need it.
		String token = SharedPreferencesUtils.get("token", a);
		// The server does not know this token, so it refuses the pull.
		SharedPreferencesUtils.put("token", "expired", a);
		ShadowToast.reset();
		pull(a, id, false);
		assertEquals(TestSupport.string(R.string.struct_7), TestSupport.toast());
		SharedPreferencesUtils.put("token", token, a);
	}

	/** Logs in, waits for the home screen to load the child, taps the notices shortcut. */
	private MessageActicity openMessages() throws Exception {
		// The intent from TestSupport.login() builds the home screen.
		final MainActivity home = Robolectric.buildActivity(MainActivity.class, TestSupport.login()).setup().get();
		// The shortcut is tapped only after the home screen has stored both the school id and the
		// head image url.
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !SharedPreferencesUtils.get("schoolId", home).equals("")
						&& !SharedPreferencesUtils.get("headurl", home).equals("");
			}
		});
		home.findViewById(R.id.message_release_img).performClick();
		// Builds the messages screen from the intent the shortcut started.
		return Robolectric.buildActivity(MessageActicity.class, TestSupport.nextStarted(home)).setup().get();
	}

	/** Opens the activities tab and taps the activity at this row; returns the intent it starts. */
	private Intent openActivity(int index) throws Exception {
		MessageActicity messages = openMessages();
		messages.findViewById(R.id.linear_activity).performClick();
		// The default seed has three activities, so index runs from 0 to 2.
		return click(messages, list(messages, R.id.activity_listview, 3), index);
	}

	private static ExerciseDetailsActivity details(Intent open) throws Exception {
		return details(Robolectric.buildActivity(ExerciseDetailsActivity.class, open).setup());
	}

	private static ExerciseDetailsActivity details(ActivityController<ExerciseDetailsActivity> controller) throws Exception {
		final ExerciseDetailsActivity details = controller.get();
		// Waits until both the participants grid and the name view can be found.
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return details.findViewById(R.id.entry_pepole_gridview) != null
						&& details.findViewById(R.id.acitvity_name) != null;
			}
		});
		return details;
	}

	/**
	 * Joins the participants' names as "[a, b]", drawing each cell fresh with no recycled view.
	 */
	private static String names(Activity details) {
		GridView grid = (GridView) details.findViewById(R.id.entry_pepole_gridview);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View v = grid.getAdapter().getView(i, null, grid);
			sb.append(i == 0 ? "" : ", ").append(((TextView) v.findViewById(R.id.entry_pepole_text)).getText());
		}
		return "[" + sb + "]";
	}

	/**
	 * The first stored participation for this activity and child, or null if there is none.
	 */
	private JsonObject participant(String activityId, String babyId) {
		for (JsonObject o : server.participations()) {
			if (o.get("activityId").getAsString().equals(activityId) && o.get("babyId").getAsString().equals(babyId)) {
				return o;
			}
		}
		return null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// Counts data rows inside the header wrapper; -1 when the adapter is not wrapped, which
		// never equals a wanted count.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : -1;
	}

	/** The data row at this index as the list's adapter draws it. */
	private static View row(ListView lv, int index) {
		// Header views come first, so data index 0 is adapter position getHeaderViewsCount().
		return lv.getAdapter().getView(index + lv.getHeaderViewsCount(), null, lv);
	}

	/** Waits until the pull-to-refresh list holds this many rows. */
	private static ListView list(Activity a, int id, final int count) throws Exception {
		// The inner ListView that holds the rows.
		final ListView lv = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(lv) == count;
			}
		});
		return lv;
	}

	/** Pulls down (first page) or up (next page) through the listener the fragment registered. */
	@SuppressWarnings("unchecked")
	private static void pull(Activity a, int id, boolean down) throws Exception {
		PullToRefreshListView view = (PullToRefreshListView) a.findViewById(id);
		// The listener is in a private library field; reading it through reflection lets the
		// fragment's own refresh code run without a drag gesture.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(view);
		if (down) {
			l.onPullDownToRefresh(view);
		} else {
			l.onPullUpToRefresh(view);
		}
	}

	private static Intent click(Activity a, ListView lv, int index) throws Exception {
		// Offsets by the headers as row() does, then returns the intent the click started.
		int position = index + lv.getHeaderViewsCount();
		lv.performItemClick(null, position, lv.getItemIdAtPosition(position));
		return TestSupport.nextStarted(a);
	}
}
