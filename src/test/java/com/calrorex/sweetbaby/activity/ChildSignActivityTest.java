/*
 * Robolectric tests of the sign-in screen and the calendar of signed days. openFromHome logs in,
 * waits until the home screen has stored "headurl" and "gradesId", taps a shortcut and builds the
 * screen it starts. The paging test reads the 18 server sign-ins 15 at a time, invoking the view's
 * refresh listener by reflection. It then reads which days the calendar marks by drawing it onto a
 * Canvas that records circles and text. The ImageLoader singleton is destroyed after each test.
 */
package com.calrorex.sweetbaby.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.aigestudio.datepicker.views.CalendarView;
import cn.aigestudio.datepicker.views.DatePicker;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.TestSupport;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign-in records (paged list, header count) and the calendar of signed days. */
@RunWith(RobolectricTestRunner.class)
public class ChildSignActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		// Clears the image loader's global setup so each test's screens set it up again from
		// scratch.
		ImageLoader.getInstance().destroy();
	}

	@Test
	public void pagedRecordsHeaderCountAndCalendarMarksSignedDays() throws Exception {
		ChildSignActivity sign = openFromHome(R.id.sign_image, ChildSignActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) sign.findViewById(R.id.childsign_listview);
		ListView list = ptr.getRefreshableView();
		waitRows(list, 15);
		// 18 sign-ins on the 9 days up to today: the header counts days
		assertEquals("9", ((TextView) sign.findViewById(R.id.yi_sign_num)).getText().toString());
		// Rows run newest first, afternoon before morning, and the time text starts with a space.
		assertRow(list, 0, "下午签到成功", " 17:05:10");
		assertRow(list, 1, "上午签到成功", " 08:05:10");

		pull(ptr, true);
		// 18 = the first 15 plus the remaining 3.
		waitRows(list, 18);
		ShadowToast.reset();
		pull(ptr, true);
		assertEquals("没有更多数据了", TestSupport.toast());
		// The extra pull-up leaves the count at 18.
		assertEquals(18, rows(list));

		sign.findViewById(R.id.select_sign_btn).performClick();
		Intent intent = TestSupport.nextStarted(sign);
		assertEquals(SelectSignActivity.class.getName(), intent.getComponent().getClassName());
		SelectSignActivity select = Robolectric.buildActivity(SelectSignActivity.class, intent).setup().get();
		DatePicker picker = (DatePicker) select.findViewById(R.id.main_dp);
		// Child 1 of the DatePicker is its CalendarView; only this month's part of the 9 signed
		// days can appear on it.
		assertEquals(signedDaysThisMonth(9), markedDays((CalendarView) picker.getChildAt(1)));

		pull(ptr, false);
		// Pull-down reloads page one, so the list goes back to 15.
		waitRows(list, 15);
	}

	@Test
	public void expiredSessionToastsAndListsNothing() throws Exception {
		SharedPreferencesUtils.put("token", "expired", RuntimeEnvironment.getApplication());
		// Built with no intent, so the screen loads with the expired token just stored.
		ChildSignActivity sign = Robolectric.buildActivity(ChildSignActivity.class).setup().get();
		assertEquals(TestSupport.string(R.string.struct_7), TestSupport.toast());
		// -1 means the screen never set an adapter because the load failed.
		assertEquals(-1, rows(((PullToRefreshListView) sign.findViewById(R.id.childsign_listview)).getRefreshableView()));
	}

	/** Logs in, opens the home screen, waits for what it loads, and opens the shortcut's screen. */
	static <T extends android.app.Activity> T openFromHome(int shortcut, Class<T> screen) throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSupport.login()).setup().get();
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The shortcut screens need both values that the home screen loads, so the tap
				// waits until both are stored.
				return SharedPreferencesUtils.get("headurl", main).length() > 0
						&& SharedPreferencesUtils.get("gradesId", main).length() > 0;
			}
		});
		main.findViewById(shortcut).performClick();
		Intent intent = TestSupport.nextStarted(main);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Runs the pull-up or pull-down listener that the screen registered on the view. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static void pull(PullToRefreshBase view, boolean up) throws Exception {
		// The listener is read from PullToRefreshBase's private field; OnRefreshListener2 has both
		// the pull-up and the pull-down callback.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) f.get(view);
		if (up) {
			listener.onPullUpToRefresh(view);
		} else {
			listener.onPullDownToRefresh(view);
		}
	}

	/** Rows of the screen's adapter (without the list's header and footer views); -1 before it is set. */
	static int rows(AbsListView v) {
		// Only a ListView adds header and footer views; other AbsListViews count as 0 extra.
		int extra = v instanceof ListView ? ((ListView) v).getHeaderViewsCount() + ((ListView) v).getFooterViewsCount() : 0;
		return v.getAdapter() == null ? -1 : v.getAdapter().getCount() - extra;
	}

	static void waitRows(final AbsListView v, final int n) throws Exception {
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(v) == n;
			}
		});
	}

	private static void assertRow(ListView list, int i, String state, String time) {
		// Row i is fetched past the header views.
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
		assertEquals(state, ((TextView) row.findViewById(R.id.yi_sign_text)).getText().toString());
		assertEquals(time, ((TextView) row.findViewById(R.id.sing_date)).getText().toString());
	}

	/** Days of this month among the last n days (today included). */
	private static Set<String> signedDaysThisMonth(int n) {
		Set<String> days = new HashSet<String>();
		int month = Calendar.getInstance().get(Calendar.MONTH);
		// Walks back k = 0..n-1 days and keeps only those still in the current month; for example,
		// on the 5th with n = 9, only days 1 to 5 are kept.
		for (int k = 0; k < n; k++) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, -k);
			if (c.get(Calendar.MONTH) == month) {
				days.add(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
			}
		}
		return days;
	}

	/** Draws the calendar and returns the day numbers drawn on a mark. */
	private static Set<String> markedDays(CalendarView calendar) {
		final Set<String> marked = new HashSet<String>();
		final float[] mark = { -1, -1 };
		// The Canvas is backed by a bitmap of the view's size, and its overrides record what is
		// drawn instead of painting it.
		calendar.draw(new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				// Stores the circle's centre x and radius for the text drawn next.
				mark[0] = cx;
				mark[1] = radius;
			}

			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				// A day's text counts as marked when its x lies within the last circle's radius;
				// mark[0] is then reset, so a circle marks only the next text drawn.
				if (Math.abs(x - mark[0]) < mark[1]) {
					marked.add(text);
				}
				mark[0] = -1;
			}
		});
		return marked;
	}
}
