/*
 * Robolectric tests of the homework screen, each opened through the home screen against a test
 * server started before every test. The first test pages the list: 20 rows first, a pull-up
 * appends the last 2, a second pull-up only toasts, and a pull-down reloads page one. The second
 * test shows the server's message for an expired token. The third test checks a row that is reused
 * for a teacher without a photo. List, row and listener access comes from CampusDataActivityTest,
 * and server, toast and wait helpers come from TestSupport.
 */
package com.calrorex.sweetbaby.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.TestSupport;
import com.calrorex.sweetbaby.adapter.ChildHomeWorkAdapter;
import com.calrorex.sweetbaby.response.BabyHomeWorkResponse.BabyHomeWorkData;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The class's homework, paged. */
@RunWith(RobolectricTestRunner.class)
public class ChildHomeWorkActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void listsHomeworkPageByPage() throws Exception {
		ChildHomeWorkActivity homework = Robolectric.buildActivity(ChildHomeWorkActivity.class,
				CampusDataActivityTest.openFromHome(R.id.homework_image)).setup().get();
		// The first page holds 20 of the 22 homeworks, newest first, so row 0 is 作业22.
		ListView lv = CampusDataActivityTest.list(homework, R.id.homework_listview, 20);
		assertEquals("作业22", CampusDataActivityTest.row(lv, 0, R.id.homework_name_tile));
		assertEquals("王老师", CampusDataActivityTest.row(lv, 0, R.id.teacher_name));

		PullToRefreshListView view = (PullToRefreshListView) homework.findViewById(R.id.homework_listview);
		// The listener is invoked directly rather than through a touch gesture, so the view is
		// first put into its pulled-up state by this helper.
		TestSupport.pullUpWhileDown(view);
		CampusDataActivityTest.listener(view).onPullUpToRefresh(view);
		// 22 = the 20 already shown plus the 2 left, appended after them; the oldest, 作业1, ends up
		// at index 21.
		CampusDataActivityTest.list(homework, R.id.homework_listview, 22);
		assertEquals("作业1", item(lv, 21).getTitle());
		// Clears earlier toasts so toast() returns only the one from the next pull.
		ShadowToast.reset();
		CampusDataActivityTest.listener(view).onPullUpToRefresh(view);
		// With all 22 loaded, another pull-up adds nothing and only shows this toast.
		assertEquals("没有更多数据了", TestSupport.toast());

		CampusDataActivityTest.listener(view).onPullDownToRefresh(view);
		// Pull-down replaces the list with page one instead of appending, so the count drops back
		// to 20 and 作业22 is first again.
		CampusDataActivityTest.list(homework, R.id.homework_listview, 20);
		assertEquals("作业22", item(lv, 0).getTitle());
	}

	@Test
	public void expiredSessionToastsServerMessage() throws Exception {
		Intent open = CampusDataActivityTest.openFromHome(R.id.homework_image);
		// Written after openFromHome has returned, so this is the token in preferences when the
		// activity loads.
		SharedPreferencesUtils.put("token", "expired", RuntimeEnvironment.getApplication());
		Robolectric.buildActivity(ChildHomeWorkActivity.class, open).setup();
		assertEquals(TestSupport.string(R.string.struct_7), TestSupport.toast());
	}

	@Test
	public void reusedRowOfATeacherWithoutPhotoKeepsThePlaceholder() throws Exception {
		ChildHomeWorkActivity homework = Robolectric.buildActivity(ChildHomeWorkActivity.class,
				CampusDataActivityTest.openFromHome(R.id.homework_image)).setup().get();
		// A separate adapter, not the screen's, fed two copies of the first homework: one with the
		// "ticon" image field set and one without.
		ChildHomeWorkAdapter adapter = new ChildHomeWorkAdapter(homework);
		adapter.setList(TestSupport.withAndWithoutImage(item(CampusDataActivityTest.list(homework, R.id.homework_listview, 20), 0),
				"ticon", "teacher_1.png?reused", BabyHomeWorkData.class));
		// The expected image URL is the stored "headurl" prefix plus the file name; rows 0 and 1
		// share one row view, and the photo-less row must show default_femel.
		TestSupport.assertReusedRowKeepsPlaceholder(adapter, SharedPreferencesUtils.get("headurl", homework) + "teacher_1.png?reused",
				0, 1, R.id.teacher_headImageView, R.drawable.default_femel);
	}

	private static BabyHomeWorkData item(ListView lv, int index) {
		// The ListView wraps the screen's adapter in a HeaderViewListAdapter; unwrapping it lets
		// index 0 be the first homework with no header offset.
		ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		return (BabyHomeWorkData) a.getItem(index);
	}
}
