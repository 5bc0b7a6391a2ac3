/*
 * Robolectric test of app start-up. The manifest must name DemoApplication as the application and
 * GuideActivity as the launcher. The guide has three pages with one dot each, and only the last
 * page shows the enter button, which opens login and finishes the guide.
 */
package com.calrorex.sweetbaby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrorex.sweetbaby.R;

import galvalio.taobao.openimui.demo.DemoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, from the manifest's application and launcher activity to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void guidePagesThenLogin() {
		Application app = RuntimeEnvironment.getApplication();
		// The application Robolectric created comes from the manifest.
		assertTrue(app instanceof DemoApplication);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.flag_linear);
		View enter = guide.findViewById(R.id.btn_into);
		// Three pages and three dots, with dot 0 current and the enter button hidden.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		assertDots(dots, 0);
		assertEquals(View.INVISIBLE, enter.getVisibility());

		pager.setCurrentItem(1);
		assertDots(dots, 1);
		assertEquals(View.INVISIBLE, enter.getVisibility());
		pager.setCurrentItem(2);
		assertDots(dots, 2);
		// The enter button appears only on the last page, index 2.
		assertEquals(View.VISIBLE, enter.getVisibility());

		enter.performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	private static void assertDots(LinearLayout dots, int current) {
		// Every dot is checked by its drawable resource: feature_point_cur for the current page
		// and feature_point for the others.
		for (int i = 0; i < dots.getChildCount(); i++) {
			int res = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
			assertEquals(i == current ? R.drawable.feature_point_cur : R.drawable.feature_point, res);
		}
	}
}
