/*
 * Checks the class-video screen against the local server. The first test reads the default seed's
 * channels and videos and checks that an unpaid parent is sent to payment. The second writes a
 * modified seed, marks the parent paid, and checks that only a video open at the current time
 * starts the player. The screen is reached through the home screen's shortcut, and each channel
 * page is reached by selecting it in the pager.
 */
package com.calrorex.sweetbaby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.TestSupport;
import com.calrorex.sweetbaby.adapter.VideoInfoAdapter;
import com.calrorex.sweetbaby.fragment.HomeFragmentTest;
import com.calrorex.sweetbaby.response.VideoResponse.BabyVideoEntity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import signws.SignWsServer;

/** Class video channels, the open times and the payment check. */
@RunWith(RobolectricTestRunner.class)
public class BabyVideoActivityTest {

	/**
	 * Started before each test; it is stopped by the next startServer call rather than in
	 * tearDown.
	 */
	private SignWsServer server;
	/**
	 * Started by this class from its own seed and not registered with the shared helper, so
	 * tearDown stops it.
	 */
	private SignWsServer own;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		if (own != null) {
			own.stop();
		}
	}

	/** From the home screen's shortcut, as a parent opens it; waits for the channel titles. */
	private static BabyVideoActivity open() throws Exception {
		MainActivity main = HomeFragmentTest.home();
		main.findViewById(R.id.baby_video_img).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		final BabyVideoActivity videos = Robolectric.buildActivity(BabyVideoActivity.class, intent).setup().get();
		// Waits until the channel titles are added, then runs the looper for 100 ms more so
		// delayed main-thread work can settle.
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((LinearLayout) videos.findViewById(R.id.category_layout)).getChildCount() > 0;
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return videos;
	}

	/** The video rows of channel page i. */
	private static ListView page(BabyVideoActivity videos, int i) {
		ViewPager pager = (ViewPager) videos.findViewById(R.id.view_pager);
		// Selects page i and lets the looper run before its list is looked up.
		pager.setCurrentItem(i);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.video_listview);
	}

	/** Taps the picture of the only video on channel page i. */
	private static void tapVideo(BabyVideoActivity videos, int i) {
		((ViewGroup) page(videos, i).getChildAt(0)).getChildAt(0).performClick();
	}

	@Test
	public void channelsShowTheirVideosAndUnpaidParentIsSentToPayment() throws Exception {
		BabyVideoActivity videos = open();
		LinearLayout titles = (LinearLayout) videos.findViewById(R.id.category_layout);
		// The default seed gives two channels, each holding exactly one video.
		assertEquals(2, titles.getChildCount());
		assertEquals("教室", ((TextView) titles.getChildAt(0)).getText().toString());
		assertEquals("操场", ((TextView) titles.getChildAt(1)).getText().toString());
		String[] shown = { "大一班教室", "幼儿园操场" };
		for (int i = 0; i < 2; i++) {
			ListView list = page(videos, i);
			assertEquals(1, list.getAdapter().getCount());
			assertEquals(shown[i], ((TextView) list.getChildAt(0).findViewById(R.id.video_name)).getText().toString());
		}

		// As an unpaid parent, tapping the first channel's video opens the charge screen instead
		// of the player.
		tapVideo(videos, 0);
		assertEquals(VideoChargeActivity.class.getName(), TestSupport.nextStarted(videos).getComponent().getClassName());
	}

	@Test
	public void paidParentWatchesOnlyWithinOpenTimesAndTheTappedVideoPlays() throws Exception {
		// video 1: six slots, the last the whole day; video 2: six slots, none now; video 3: two slots, none now
		JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SignWsServer.DEFAULT_SEED)),
				StandardCharsets.UTF_8)).getAsJsonObject();
		JsonArray videoList = seed.getAsJsonArray("videos");
		// Video 1's last slot spans the whole day; video 2 keeps six slots that never include the
		// current time.
		videoList.get(0).getAsJsonObject().add("openTimes", slots("00:00:00", "23:59:59", 6));
		videoList.get(1).getAsJsonObject().add("openTimes", slots("00:00:00", "00:00:00", 6));
		// The third video copies the first so it has every field the app reads, then gets its own
		// id, name, url and two closed slots; a new channel in grade 1 points at it.
		JsonObject third = videoList.get(0).getAsJsonObject().deepCopy();
		third.addProperty("id", "3");
		third.addProperty("name", "午睡室");
		third.addProperty("url", "rtmp://127.0.0.1/live/nap");
		third.add("openTimes", slots("00:00:00", "00:00:00", 2));
		videoList.add(third);
		JsonObject channel = new JsonObject();
		channel.addProperty("id", "3");
		channel.addProperty("gradesId", "1");
		channel.addProperty("videoId", "3");
		seed.getAsJsonArray("channels").add(channel);
		File file = File.createTempFile("video-seed", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
		// The default server is stopped first so the custom one can bind the same port.
		server.stop();
		own = SignWsServer.start(file.getPath(), SignWsServer.DEFAULT_PORT);
		// Marks the seeded parent as paid, so taps go on to the open-time check instead of the
		// charge screen.
		own.setPaid(TestSupport.PHONE, true);
		BabyVideoActivity videos = open();

		// a list of two videos draws its second row while the first one's open times are on the way
		ArrayList<BabyVideoEntity> two = new ArrayList<BabyVideoEntity>();
		// Takes the single video row of each of the first two channel pages, in the form the
		// screen parsed it.
		two.add((BabyVideoEntity) page(videos, 0).getAdapter().getItem(0));
		two.add((BabyVideoEntity) page(videos, 1).getAdapter().getItem(0));
		VideoInfoAdapter adapter = new VideoInfoAdapter(videos);
		adapter.setList(two);
		ShadowToast.reset();
		((ViewGroup) adapter.getView(0, null, null)).getChildAt(0).performClick();
		// Drawing the second row right after the tap is the case under test: the player must still
		// get the first video's url.
		adapter.getView(1, null, null);
		Intent play = TestSupport.nextStarted(videos);
		assertEquals(MainPlayerActivity.class.getName(), play.getComponent().getClassName());
		// The url and the live flag come from the tapped first video.
		assertEquals("rtmp://127.0.0.1/live/class1", play.getStringExtra("url"));
		assertTrue(play.getBooleanExtra("live", false));
		// No toast and no further activity: the second row's closed slots must not affect the tap
		// on the first.
		assertEquals(0, ShadowToast.shownToastCount());
		assertNull(shadowOf(videos).getNextStartedActivity());

		// Video 2 has no open slot now, so the tap shows the closed-time toast and starts nothing.
		tapVideo(videos, 1);
		assertEquals("当前时间段禁止播放视频", TestSupport.toast());
		// After more looper time there is still exactly one toast, so one tap shows one message.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(shadowOf(videos).getNextStartedActivity());

		ShadowToast.reset();
		// Video 3 has only two slots, and the outcome must be the same as for six.
		tapVideo(videos, 2);
		assertEquals("当前时间段禁止播放视频", TestSupport.toast());
		assertNull(shadowOf(videos).getNextStartedActivity());
	}

	/**
	 * Builds count slots: each earlier slot at an even index runs 00:00:00 to 00:00:00, each one
	 * at an odd index runs 23:59:59 to 23:59:59, and the last runs begin to end. For example,
	 * count 2 gives [00:00:00–00:00:00, begin–end].
	 */
	private static JsonArray slots(String begin, String end, int count) {
		JsonArray slots = new JsonArray();
		for (int i = 0; i < count; i++) {
			JsonObject slot = new JsonObject();
			// the other slots are over already, or still to come
			String other = i % 2 == 0 ? "00:00:00" : "23:59:59";
			slot.addProperty("begintime", i == count - 1 ? begin : other);
			slot.addProperty("endtime", i == count - 1 ? end : other);
			slots.add(slot);
		}
		return slots;
	}
}
