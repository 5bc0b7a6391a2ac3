package com.calrorex.sweetbaby.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.TestSupport;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import signws.SignWsServer;

/** J16: the child's records. */
@RunWith(RobolectricTestRunner.class)
public class ChildRecordActivityTest {

	private SignWsServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@Test
	public void listsTwentyAPageAndPullsUpForTheNext() throws Exception {
		final ChildRecordActivity list = openList();
		final ListView lv = listView(list);
		assertEquals(20, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		pullUp(list);
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 23;
			}
		});
	}

	/** Logs in, opens the home screen and from it the records list; waits for the first page. */
	static ChildRecordActivity openList() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSupport.login()).setup().get();
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return SharedPreferencesUtils.get("headurl", main).length() > 0;
			}
		});
		main.findViewById(R.id.child_record_img).performClick();
		ChildRecordActivity list = Robolectric.buildActivity(ChildRecordActivity.class, TestSupport.nextStarted(main)).setup().get();
		final ListView lv = listView(list);
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() > 2;
			}
		});
		return list;
	}

	static ListView listView(ChildRecordActivity list) {
		return ((PullToRefreshListView) list.findViewById(R.id.record_child_listview)).getRefreshableView();
	}

	/** Scrolls to the end and drags the list up, as a finger does. */
	static void pullUp(ChildRecordActivity list) throws Exception {
		ListView lv = listView(list);
		System.out.println("DBG0 last=" + lv.getLastVisiblePosition() + " first=" + lv.getFirstVisiblePosition() + " c0h=" + (lv.getChildCount() > 0 ? lv.getChildAt(0).getHeight() : -1) + " c1h=" + (lv.getChildCount() > 1 ? lv.getChildAt(1).getHeight() : -1) + " layoutReq=" + lv.isLayoutRequested() + " attached=" + lv.isAttachedToWindow());
		lv.setSelection(lv.getCount() - 2);
		System.out.println("DBG1 layoutReq=" + lv.isLayoutRequested() + " root=" + lv.getRootView().isLayoutRequested() + " touch=" + lv.isInTouchMode()+ " vr=" + lv.getViewRootImpl());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		System.out.println("DBG2 layoutReq=" + lv.isLayoutRequested() + " root=" + lv.getRootView().isLayoutRequested());
		View ptr = list.findViewById(R.id.record_child_listview);
		int[] ys = { 400, 380, 370, 10 };
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
		System.out.println("DBG count=" + lv.getCount() + " last=" + lv.getLastVisiblePosition() + " first=" + lv.getFirstVisiblePosition() + " h=" + lv.getHeight() + " ptrh=" + ptr.getHeight() + " state=" + ((PullToRefreshListView) ptr).getState() + " mode=" + ((PullToRefreshListView) ptr).getCurrentMode()+ " children=" + lv.getChildCount());
	}
}
