/*
 * Drives the school profile screen against the local server. The first test walks four profile
 * tabs, the teacher list with its detail screen and a reused row, and the paged news list,
 * including a failed load and the end of the data. The second test seeds 24 teachers and checks
 * that a page that failed to load is asked for again. The third test recreates the screen and
 * expects the profile pages to load their HTML again. The static helpers open screens from the
 * home shortcut and wait on WebViews, pull-to-refresh lists and row clicks by idling the main
 * looper.
 */
package com.calrorex.sweetbaby.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.TestSupport;
import com.calrorex.sweetbaby.adapter.TeacherInfoAdapter;
import com.calrorex.sweetbaby.response.TeacherListResponse.TeacherData;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The school profile (six tabs), teachers and news; also the helpers the recipe, course table and homework tests share. */
@RunWith(RobolectricTestRunner.class)
public class CampusDataActivityTest {

	/**
	 * Each test starts from a fresh server with the default seed and the app's login flag reset.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void profileTabsTeachersAndPagedNews() throws Exception {
		final CampusDataActivity campus = Robolectric.buildActivity(CampusDataActivity.class,
				openFromHome(R.id.campus_date_img)).setup().get();
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the pager to get its adapter before its pages are counted.
				return ((ViewPager) campus.findViewById(R.id.viewpager_campus)).getAdapter() != null;
			}
		});
		assertEquals(6, ((ViewPager) campus.findViewById(R.id.viewpager_campus)).getAdapter().getCount());
		// Checks four of the six tabs; each call taps the tab, then checks its selected icon, the
		// school name and the page HTML.
		assertPage(campus, R.id.data_img, R.drawable.data, R.id.school_name_data, R.id.data_webview,
				"<p>阳光幼儿园创办于2008年，现有12个班级，教师40余名。</p><p>园所环境优美，设施齐全。</p>");
		assertPage(campus, R.id.rongyu_img, R.drawable.rongyu, R.id.shcool_name_rongyu, R.id.rongyu_webview,
				"<p>市级示范幼儿园</p><p>区优秀保教单位</p>");
		assertPage(campus, R.id.jiyu_img, R.drawable.jiyu, R.id.school_name_jiyu, R.id.jiyu_webview,
				"<p>愿每一个孩子都在阳光下快乐成长。</p>");
		assertPage(campus, R.id.fengcai_img, R.drawable.fengcai, R.id.school_name_fengcai, R.id.fengcai_webview,
				"<p>园所风采：宽敞的活动室、绿色的操场和温馨的午睡室。</p>");

		campus.findViewById(R.id.shizi_img).performClick();
		// The default seed gives four teachers; rows are counted on the adapter inside the header
		// wrapper.
		ListView teachers = list(campus, R.id.teacher_lsitview, 4);
		assertEquals("张老师", row(teachers, 0, R.id.teacher_name));
		// Data index 1 is the second teacher, and the detail screen is built from the intent the
		// click started.
		Intent teacher = click(campus, teachers, 1);
		CampusTeacherDetailsAcitvity details = Robolectric.buildActivity(CampusTeacherDetailsAcitvity.class, teacher)
				.setup().get();
		assertEquals("王老师", ((TextView) details.findViewById(R.id.notice_name)).getText().toString());
		assertEquals("<p>王老师，从事幼儿教育6年，耐心细致，深受孩子们喜爱。</p>", web(details, R.id.notice_content));
		// a reused row of a teacher without photo
		TeacherInfoAdapter adapter = new TeacherInfoAdapter(campus);
		// getItem is offset by the header count so that it reads data row 0. That row is copied
		// once with icon set to a file name with a query suffix, and once with an empty icon.
		adapter.setList(TestSupport.withAndWithoutImage(teachers.getAdapter().getItem(teachers.getHeaderViewsCount()), "icon",
				"teacher_1.png?reused", TeacherData.class));
		// The url is the saved headurl prefix followed by the icon value; rows 0 and 1 are the
		// copies with and without an image.
		TestSupport.assertReusedRowKeepsPlaceholder(adapter, SharedPreferencesUtils.get("headurl", campus) + "teacher_1.png?reused",
				0, 1, R.id.teacher_img, R.drawable.project_background);

		campus.findViewById(R.id.news_img).performClick();
		// The first news page holds 20 of the 23 items, newest first, so data row 0 is news 23 and
		// row 1 is news 22.
		ListView news = list(campus, R.id.news_lsitview, 20);
		// Row 0 is read through the type1 view ids and row 1 through the type2 ids.
		assertEquals("校园新闻23", row(news, 0, R.id.notice_title_name_type1));
		assertEquals("校园新闻22", row(news, 1, R.id.notice_title_name_type2));
		assertEquals("第22条校园新闻摘要", row(news, 1, R.id.notice_content_type2));
		// The pull made while the server is down fails; after the restart and a new login, the
		// same pull fetches the remaining 3 rows.
		TestSupport.pullUpWhileDown((PullToRefreshListView) campus.findViewById(R.id.news_lsitview));
		pullUp(campus, R.id.news_lsitview);
		list(campus, R.id.news_lsitview, 23);
		// Data index 21 is news 23 − 21 = 2.
		Intent item = click(campus, news, 21);
		CampusNewsDetailsAcitvity shown = Robolectric.buildActivity(CampusNewsDetailsAcitvity.class, item).setup().get();
		assertEquals("校园新闻2", ((TextView) shown.findViewById(R.id.notice_name)).getText().toString());
		assertEquals("园长办公室", ((TextView) shown.findViewById(R.id.notice_sponsor)).getText().toString());
		assertEquals("2024-01-03 09:01:00", ((TextView) shown.findViewById(R.id.notice_date)).getText().toString());
		assertEquals("<p>第2条校园新闻的内容。</p>", web(shown, R.id.notice_content));
		ShadowToast.reset();
		// With all 23 rows shown, another pull answers with the no-more-data toast.
		pullUp(campus, R.id.news_lsitview);
		assertEquals("没有更多数据了", TestSupport.toast());
	}

	@Test
	public void teachersPageThatFailedToLoadIsAskedForAgain() throws Exception {
		// 24 teachers make one full page of 20 and a second page of 4.
		TestSupport.startServer(TestSupport.seedWith("teachers", 24));
		CampusDataActivity campus = Robolectric.buildActivity(CampusDataActivity.class,
				openFromHome(R.id.campus_date_img)).setup().get();
		campus.findViewById(R.id.shizi_img).performClick();
		list(campus, R.id.teacher_lsitview, 20);
		TestSupport.pullUpWhileDown((PullToRefreshListView) campus.findViewById(R.id.teacher_lsitview));
		pullUp(campus, R.id.teacher_lsitview);
		// After the failed pull and the restart, the second page still arrives and the list
		// reaches 24 rows.
		list(campus, R.id.teacher_lsitview, 24);
	}

	@Test
	public void profilePagesKeepTheirTextWhenTheScreenIsMadeAgain() throws Exception {
		ActivityController<CampusDataActivity> controller = Robolectric.buildActivity(CampusDataActivity.class,
				openFromHome(R.id.campus_date_img)).setup();
		// Waits for the first tab's page to load before switching tabs.
		web(controller.get(), R.id.data_webview);
		// on the third tab, the pages on either side of it are kept too
		controller.get().findViewById(R.id.jiyu_img).performClick();
		// The fourth tab's HTML must have loaded before the screen is recreated.
		web(controller.get(), R.id.fengcai_webview);
		// recreate destroys the activity and builds it again with its saved state, as a
		// configuration change does.
		CampusDataActivity again = controller.recreate().get();
		assertPage(again, R.id.data_img, R.drawable.data, R.id.school_name_data, R.id.data_webview,
				"<p>阳光幼儿园创办于2008年，现有12个班级，教师40余名。</p><p>园所环境优美，设施齐全。</p>");
		assertPage(again, R.id.fengcai_img, R.drawable.fengcai, R.id.school_name_fengcai, R.id.fengcai_webview,
				"<p>园所风采：宽敞的活动室、绿色的操场和温馨的午睡室。</p>");
	}

	private static void assertPage(Activity campus, int tab, int selected, int name, int webView, String html)
			throws Exception {
		campus.findViewById(tab).performClick();
		// Idles so the tab switch started by the click completes before the tab's background is
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The tapped tab's background must be the drawable for its selected state.
		assertEquals(selected, shadowOf(((ImageView) campus.findViewById(tab)).getBackground()).getCreatedFromResId());
		assertEquals("阳光幼儿园", ((TextView) campus.findViewById(name)).getText().toString());
		assertEquals(html, web(campus, webView));
	}

	// ---- shared with the recipe, course table and homework tests ----

	/** Logs in, waits for the home screen to load the child, taps the shortcut; returns the intent it starts. */
	static Intent openFromHome(int shortcut) throws Exception {
		// Each call logs in through a fresh login screen and builds MainActivity from the intent
		// that login returned.
		final MainActivity home = Robolectric.buildActivity(MainActivity.class, TestSupport.login()).setup().get();
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Both preference values must be non-empty before the shortcut is tapped, because
				// later checks, such as the teacher image url, read headurl.
				return !SharedPreferencesUtils.get("schoolId", home).equals("")
						&& !SharedPreferencesUtils.get("headurl", home).equals("");
			}
		});
		home.findViewById(shortcut).performClick();
		return TestSupport.nextStarted(home);
	}

	/** Waits until the WebView has been given a page; returns that page's HTML. */
	static String web(Activity activity, int id) throws Exception {
		final WebView view = (WebView) activity.findViewById(id);
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(view).getLastLoadDataWithBaseURL() != null;
			}
		});
		// Also requires that the data was handed to the WebView with UTF-8 encoding.
		assertEquals("UTF-8", shadowOf(view).getLastLoadDataWithBaseURL().encoding);
		return shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	/** Waits until the pull-to-refresh list holds this many rows; returns its ListView. */
	static ListView list(Activity activity, final int id, final int rows) throws Exception {
		final ListView lv = ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter a = lv.getAdapter();
				// ListView wraps the screen's adapter in a HeaderViewListAdapter once headers or
				// footers are added. Counting the wrapped adapter excludes them, and the wait also
				// covers the time before any adapter is set.
				return a instanceof HeaderViewListAdapter
						&& ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() == rows;
			}
		});
		return lv;
	}

	/** Pulls up (next page) through the listener the screen registered. */
	@SuppressWarnings("unchecked")
	static void pullUp(Activity activity, int id) throws Exception {
		PullToRefreshListView view = (PullToRefreshListView) activity.findViewById(id);
		// Calls the registered listener directly instead of simulating a drag, so the list's
		// refresh mode is left unchanged.
		listener(view).onPullUpToRefresh(view);
	}

	@SuppressWarnings("unchecked")
	static PullToRefreshBase.OnRefreshListener2<ListView> listener(PullToRefreshListView view) throws Exception {
		// The listener is held in a private PullToRefreshBase field and is read by reflection.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		return (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(view);
	}

	/** The text of a view in the shown row of this data index. */
	static String row(ListView lv, int index, int id) {
		// Child views cover only the visible rows, headers included, so the data index is shifted
		// by the header count and the first visible position. For example, one header, index 1 and
		// first visible position 0 give child 2.
		View row = lv.getChildAt(lv.getHeaderViewsCount() + index - lv.getFirstVisiblePosition());
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps the data row at this index; returns the intent the screen starts. */
	private static Intent click(Activity activity, ListView lv, int index) throws Exception {
		// Positions count headers, so with one header, data index 21 is clicked at position 22.
		int position = index + lv.getHeaderViewsCount();
		lv.performItemClick(null, position, lv.getItemIdAtPosition(position));
		return TestSupport.nextStarted(activity);
	}
}
