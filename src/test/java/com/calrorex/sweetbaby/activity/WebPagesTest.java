/*
 * Robolectric tests that tap the web-page and music shortcuts on a logged-in home screen, build
 * the screen each tap starts from its intent, and check the screen's content before its back
 * button finishes it. The open helper hands each built screen to assertPageAndBack. setUp starts
 * the server before home() is called, and home() waits on data the server supplies.
 */
package com.calrorex.sweetbaby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.TestSupport;
import com.calrorex.sweetbaby.config.HttpConfig;
import com.calrorex.sweetbaby.fragment.HomeFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web pages (LifeNewsActivity, YuErXinJActivity) and music (ChildMusicActivity) opened from home. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	/** Taps a home shortcut and opens the screen with the intent it starts. */
	private <T extends Activity> T open(MainActivity main, int shortcut, Class<T> screen) {
		main.findViewById(shortcut).performClick();
		// getNextStartedActivity removes the intent it returns from the shadow's queue, so each
		// call to open reads only the intent its own click started.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup() runs the activity through create, start and resume, so the page load it starts
		// has run before the checks.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private void assertPageAndBack(Activity screen, int webView, String url, int back) {
		// The shadow records the last URL given to loadUrl, so this compares the requested address
		// without any page being fetched.
		assertEquals(url, shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl());
		screen.findViewById(back).performClick();
		// isFinishing only turns true once the back button's handler has called finish().
		assertTrue(screen.isFinishing());
	}

	@Test
	public void webPagesAndMusicOpenAndGoBack() throws Exception {
		MainActivity main = HomeFragmentTest.home();
		assertPageAndBack(open(main, R.id.life_img, LifeNewsActivity.class), R.id.webview, HttpConfig.lifeNews,
				R.id.back);
		assertPageAndBack(open(main, R.id.yuerxinj_img, YuErXinJActivity.class), R.id.yuerxinj_webView,
				HttpConfig.yuerxinjNews, R.id.yuerxinj_back);

		// The music screen has no WebView, so it is checked through its title text and a back
		// button with a different id.
		ChildMusicActivity music = open(main, R.id.child_music_img, ChildMusicActivity.class);
		assertEquals("宝贝儿歌", ((TextView) music.findViewById(R.id.title_text)).getText().toString());
		music.findViewById(R.id.title_back).performClick();
		assertTrue(music.isFinishing());
	}
}
