/*
 * Walks the video payment screen against the test server. The price list must load into the grid,
 * and paying without a choice must be refused with no order sent. With a plan selected, exactly
 * one pending order carrying the parent's and child's details must be created. A second attempt
 * must be refused while that order is pending, and the parent stays unpaid throughout. Progress is
 * checked through toasts, the latest alert dialog and the server's order list.
 */
package com.calrorex.sweetbaby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.TestSupport;
import com.calrorex.sweetbaby.fragment.HomeFragmentTest;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import signws.SignWsServer;

/** The video payment order. */
@RunWith(RobolectricTestRunner.class)
public class VideoChargeActivityTest {

	private SignWsServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@Test
	public void pricesListedAndOrderPlacedOnceWhileParentStaysUnpaid() throws Exception {
		HomeFragmentTest.home();
		// opened without extras when the video check answers unpaid
		VideoChargeActivity charge = Robolectric.buildActivity(VideoChargeActivity.class).setup().get();
		final GridView grid = (GridView) charge.findViewById(R.id.gridView_video_charge_list);
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The server offers four price plans; the test waits until all four grid cells are
				// laid out.
				return grid.getChildCount() == 4;
			}
		});
		// The second plan is three months at 80 yuan; it is the one ordered below.
		TextView months = (TextView) grid.getChildAt(1).findViewById(R.id.textView_video_month);
		TextView money = (TextView) grid.getChildAt(1).findViewById(R.id.textView_video_money);
		assertEquals("3个月", months.getText().toString());
		assertEquals("售价：80元", money.getText().toString());

		charge.findViewById(R.id.relative_video_charge_btn).performClick();
		assertEquals("请选择收费项目", TestSupport.toast());
		// With nothing selected, the click only toasts and sends nothing.
		assertTrue(server.orders().isEmpty());

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// Advancing the clock lets the selection the click posted take effect before paying.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		charge.findViewById(R.id.relative_video_charge_btn).performClick();
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("缴费申请已经提交请等待审核", shadowOf(dialog).getTitle().toString());
		// The confirmation dialog appears only once the order exists, and it must be exactly one
		// order with these field values.
		assertEquals(1, server.orders().size());
		JsonObject order = server.orders().get(0);
		assertEquals("pending", order.get("state").getAsString());
		assertEquals("1", order.get("userId").getAsString());
		assertEquals("3", order.get("months").getAsString());
		assertEquals("80", order.get("price").getAsString());
		assertEquals("李小宝", order.get("babyName").getAsString());

		ShadowToast.reset();
		charge.findViewById(R.id.relative_video_charge_btn).performClick();
		// While the order is pending, a second click toasts that it is in progress and does not
		// create another order.
		assertEquals("缴费申请正在处理中！", TestSupport.toast());
		assertEquals(1, server.orders().size());
		assertFalse(server.isPaid(TestSupport.PHONE));
	}
}
