/*
 * Robolectric tests of the child record screens against a test server kept in a field. openList
 * logs in, opens the list from the home screen and waits until the first page and the image URL
 * prefix have loaded. Most checks then run on rows built by the list's adapter: paging, the video
 * player intent, the details screen, photo viewers and delete with its confirm dialog. Positions
 * are shifted by one for the list's header view. Pull-up is a real touch gesture dispatched to the
 * pull-to-refresh view, and asynchronous loads are awaited with TestSupport.idleUntil.
 */
package com.calrorex.sweetbaby.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.TestSupport;
import com.calrorex.sweetbaby.adapter.ChildRecordImgAdapter;
import com.calrorex.sweetbaby.response.ChildRecordResponse.ChildRecordData;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import signws.SignWsServer;

/** The child's records: list, pages, details, photo viewers, video, delete. */
@RunWith(RobolectricTestRunner.class)
public class ChildRecordActivityTest {

	/**
	 * Kept so tests can read the URL prefix and the server's stored records, for example to count
	 * them after a delete.
	 */
	private SignWsServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@Test
	public void listsPhotosAndVideoTwentyAPageThenTheNextThenNoMore() throws Exception {
		final ChildRecordActivity list = openList();
		// 20 of the server's 23 records make the first page, newest first, so row 0 is record 23
		// with 4 photos in its grid.
		assertEquals(20, count(list));
		assertEquals("宝宝记录23", text(item(list, 0), R.id.text_record_item_title2));
		assertEquals(4, ((GridView) item(list, 0).findViewById(R.id.gridView_child_record_list)).getAdapter().getCount());
		item(list, 1).findViewById(R.id.video_img_record_video).performClick();
		Intent play = TestSupport.nextStarted(list);
		assertEquals(RecordVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		// Row 1 is record 22, which has a video; the player gets the server prefix plus the file
		// name as its "url" extra.
		assertEquals(server.getUrlPrefix() + "record_video_22.mp4", play.getStringExtra("url"));

		TestSupport.pullUpWhileDown((PullToRefreshListView) list.findViewById(R.id.record_child_listview));
		pullUp(list);
		// The next page loads asynchronously; 23 = 20 + the remaining 3.
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return count(list) == 23;
			}
		});
		ShadowToast.reset();
		pullUp(list);
		// After all 23 are shown, a further pull-up only toasts.
		assertEquals("没有更多数据了", TestSupport.toast());
	}

	@Test
	public void detailsPhotoViewerAndDeleteOnlyOnConfirm() throws Exception {
		final ChildRecordActivity list = openList();
		item(list, 0).findViewById(R.id.relative_content_record_all).performClick();
		// Clicking a row's content starts the details screen, which is built here from the started
		// intent.
		Activity details = Robolectric.buildActivity(ChildRecordDetailsActivity.class, TestSupport.nextStarted(list)).setup().get();
		View screen = details.getWindow().getDecorView();
		final GridView photos = (GridView) details.findViewById(R.id.gridView_record_details_img);
		// The photo grid is filled asynchronously, so the test waits for its adapter before
		// reading it.
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return photos.getAdapter() != null;
			}
		});
		assertEquals("宝宝记录23", text(screen, R.id.text_record_detail_title));
		assertEquals("今天宝宝很开心（第23条）。", text(screen, R.id.text_record_detail_contents));
		// Record 23 has photos but no video, so the video thumbnail is hidden.
		assertEquals(View.GONE, details.findViewById(R.id.video_img_record_video).getVisibility());

		// Clicking photo index 2 opens the viewer on page 2 of record 23's 4 photos.
		photos.performItemClick(null, 2, 2);
		Activity viewer = Robolectric.buildActivity(RecordDetailsImageActivity.class, TestSupport.nextStarted(details)).setup().get();
		assertEquals(2, pager(viewer).getCurrentItem());
		assertDots(viewer, 4, 2);

		// with the second page shown, a delete reloads the list from page one
		pullUp(list);
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return count(list) == 23;
			}
		});
		item(list, 0).findViewById(R.id.text_delete_record_item).performClick();
		// The first delete is cancelled with the negative button and the second is confirmed; the
		// server count of 22 shows that only one record went.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		item(list, 0).findViewById(R.id.text_delete_record_item).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("说说删除成功", TestSupport.toast());
		assertEquals(22, server.records().size());
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The reload starts again at page one: record 23 is gone, so record 22 is first,
				// and the count is 20 rather than 23 - 1 = 22.
				return firstId(list).equals("22") && count(list) == 20;
			}
		});
	}

	@Test
	public void gridAndImageViewersPageThroughPhotosWithOneDotEach() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Index 22 is the 23rd stored record, passed to the grid screen as parsed ChildRecordData
		// with position 1, which selects dot 1.
		JsonObject record = server.records().get(22);
		Activity g = Robolectric.buildActivity(ChildRecordGridActivity.class, new Intent(app, ChildRecordGridActivity.class)
				.putExtra("position", 1).putExtra("childRecordList", new Gson().fromJson(record, ChildRecordData.class))).setup().get();
		assertDots(g, 4, 1);
		pager(g).setCurrentItem(3);
		assertDots(g, 4, 3);

		Intent view = new Intent(app, RecrordImageViewctivity.class);
		for (int i = 1; i <= 5; i++) {
			// Five extras re_imag1..5 are filled: the first three with the record's images and the
			// rest with "", and the viewer shows only the 3 non-empty ones.
			view.putExtra("re_imag" + i, i <= 3 ? record.get("img" + i).getAsString() : "");
		}
		Activity v = Robolectric.buildActivity(RecrordImageViewctivity.class, view).setup().get();
		assertDots(v, 3, 0);
		pager(v).setCurrentItem(2);
		assertDots(v, 3, 2);
	}

	@Test
	public void recordWithoutVideoFieldIsListedWithItsPhotos() throws Exception {
		JsonObject record = server.records().get(22);
		// Without a "video" field the JSON still parses, and the adapter must still render the
		// row.
		record.remove("video");
		ArrayList<ChildRecordData> records = new ArrayList<ChildRecordData>();
		records.add(new Gson().fromJson(record, ChildRecordData.class));
		ChildRecordImgAdapter adapter = new ChildRecordImgAdapter(RuntimeEnvironment.getApplication());
		adapter.setList(records);
		assertEquals("宝宝记录23", text(adapter.getView(0, null, null), R.id.text_record_item_title2));
	}

	private static ViewPager pager(Activity a) {
		return (ViewPager) a.findViewById(R.id.view_pager_record_images);
	}

	/**
	 * The pager's page count must equal the number of dots, and only the dot at current may use
	 * the feature_point_cur drawable.
	 */
	static void assertDots(Activity a, int pages, int current) {
		assertEquals(pages, pager(a).getAdapter().getCount());
		LinearLayout dots = (LinearLayout) a.findViewById(R.id.flag_linear_revord_images);
		assertEquals(pages, dots.getChildCount());
		for (int i = 0; i < pages; i++) {
			int res = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
			assertEquals(i == current ? R.drawable.feature_point_cur : R.drawable.feature_point, res);
		}
	}

	/** Logs in, opens the list from the home screen; waits for the URL prefix and the first page. */
	static ChildRecordActivity openList() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSupport.login()).setup().get();
		main.findViewById(R.id.child_record_img).performClick();
		final ChildRecordActivity list = Robolectric.buildActivity(ChildRecordActivity.class, TestSupport.nextStarted(main)).setup().get();
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return count(list) > 0 && SharedPreferencesUtils.get("headurl", list).length() > 0;
			}
		});
		return list;
	}

	static ListView listView(ChildRecordActivity list) {
		return ((PullToRefreshListView) list.findViewById(R.id.record_child_listview)).getRefreshableView();
	}

	/** The list holds a header and a footer besides the records. */
	static int count(ChildRecordActivity list) {
		// Example: 20 records give getCount() 22, because the header and the footer are counted
		// too.
		return listView(list).getCount() - 2;
	}

	static View item(ChildRecordActivity list, int position) {
		// position + 1 skips the header; a null convertView makes the adapter build a fresh row
		// each time.
		return listView(list).getAdapter().getView(position + 1, null, null);
	}

	static String firstId(ChildRecordActivity list) {
		// Adapter index 1 is the first record, after the header.
		return ((ChildRecordData) listView(list).getAdapter().getItem(1)).getId();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Scrolls to the last record and drags the list up. */
	private static void pullUp(ChildRecordActivity list) {
		ListView lv = listView(list);
		// getCount() - 2 is the last record, just before the footer; idling 100 ms lets the
		// selection settle so the list is at its end.
		lv.setSelection(lv.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Finger goes down at y 400, moves to 380, 370 and 10, and lifts at 10: a 390 px upward
		// drag at x 100, all events stamped with the same time t.
		int[] ys = { 400, 380, 370, 10, 10 };
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 5; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			list.findViewById(R.id.record_child_listview).dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, ys[i], 0));
		}
	}
}
