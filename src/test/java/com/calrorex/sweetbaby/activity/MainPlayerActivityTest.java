/*
 * Drives the two video player screens, MainPlayerActivity and RecordVideoPlayerActivity, through
 * Robolectric's lifecycle with a url and a live flag in the intent. play() hooks a watcher on the
 * info text after create but before start, so every state the screen shows lands in the shared
 * infos list; it then advances the main looper so connecting, connected and playing can appear.
 * The tests check the duration label, the play button's enabled state and icon, pause and resume,
 * the controls hiding after a tap, and that a failed stream is not shown again when the screen
 * pauses.
 */
package com.calrorex.sweetbaby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.TestSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The players, through StreamingPlayer, Player and the libplayer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainPlayerActivityTest {

	/**
	 * Info texts in order of appearance; JUnit makes a new instance per test, so the list starts
	 * empty in each test.
	 */
	private final List<String> infos = new ArrayList<String>();

	/** Starts the screen as its caller does and records every info text it shows. */
	private <T extends Activity> T play(Class<T> screen, int infoId, String url, boolean live) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("url", url);
		intent.putExtra("live", live);
		// Only create() runs here, so the info view exists and the watcher is attached before the
		// later lifecycle steps can change its text.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
		((TextView) controller.get().findViewById(infoId)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Consecutive identical texts are recorded once; e.g. connecting, connecting,
				// playing gives [connecting, playing].
				if (infos.isEmpty() || !infos.get(infos.size() - 1).equals(s.toString())) {
					infos.add(s.toString());
				}
			}
		});
		// Finishes the lifecycle in order; postCreate(null) passes no saved state.
		controller.start().postCreate(null).resume().visible();
		idle();
		return controller.get();
	}

	private static void idle() {
		// Advances the main looper's clock by 100 ms and runs whatever became due; the tests rely
		// on this for the screens' posted state changes to show.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int image(ImageButton button) {
		// The drawable resource id the button's image was created from, so icons compare as
		// R.drawable ids.
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Maps string resource ids to their texts, in the given order, for comparison with infos.
	 */
	private List<String> states(int... ids) {
		List<String> list = new ArrayList<String>();
		for (int id : ids) {
			list.add(TestSupport.string(id));
		}
		return list;
	}

	@Test
	public void recordedStreamConnectsPlaysShowsDurationAndPausesResumes() throws Exception {
		MainPlayerActivity player = play(MainPlayerActivity.class, R.id.txtInfo, "rtmp://127.0.0.1/live/class1", false);
		assertEquals(states(R.string.connecting, R.string.connected, R.string.playing), infos);
		// A recorded stream shows its total length as mm:ss; here one minute.
		assertEquals("01:00", text(player, R.id.txtAllTime));
		ImageButton button = (ImageButton) player.findViewById(R.id.btnPlay);
		assertTrue(button.isEnabled());
		assertEquals(R.drawable.btn_playerpause, image(button));

		// A click while playing pauses at once; resuming needs idle() before the playing state
		// shows.
		button.performClick();
		assertEquals(TestSupport.string(R.string.paused), text(player, R.id.txtInfo));
		assertEquals(R.drawable.btn_playerplay, image(button));
		button.performClick();
		idle();
		assertEquals(TestSupport.string(R.string.playing), text(player, R.id.txtInfo));
		assertEquals(R.drawable.btn_playerpause, image(button));
	}

	@Test
	public void liveStreamHasNoDurationAndNoPauseButton() throws Exception {
		MainPlayerActivity player = play(MainPlayerActivity.class, R.id.txtInfo, "rtmp://127.0.0.1/live/class1", true);
		assertEquals(states(R.string.connecting, R.string.connected, R.string.playing), infos);
		// A live stream has no length, so the label stays at zero and the pause button is
		// disabled.
		assertEquals("00:00", text(player, R.id.txtAllTime));
		assertFalse(player.findViewById(R.id.btnPlay).isEnabled());
	}

	@Test
	public void emptyUrlEndsInConnectionFailed() throws Exception {
		// With an empty url the failure is the only info ever shown; connecting never appears.
		MainPlayerActivity player = play(MainPlayerActivity.class, R.id.txtInfo, "", true);
		assertEquals(TestSupport.string(R.string.connect_url_fail), text(player, R.id.txtInfo));
		assertEquals(Arrays.asList(TestSupport.string(R.string.connect_url_fail)), infos);
	}

	@Test
	public void aTapOnTheVideoShowsTheControlsAfterTheyHid() throws Exception {
		// The same check on both screens, each with its own view ids.
		assertControls(play(MainPlayerActivity.class, R.id.txtInfo, "rtmp://127.0.0.1/live/class1", false),
				R.id.videoFrameLayout, R.id.bottomPannel, R.id.btnPlay);
		assertControls(play(RecordVideoPlayerActivity.class, R.id.txtInfo_record_video,
				"http://127.0.0.1:8579/signWS/upload/record.mp4", false),
				R.id.videoFrameLayout_record_video, R.id.bottomPannel_record_video, R.id.btnPlay_video_record);
	}

	@Test
	public void leavingTheScreenAfterTheStreamEndedDoesNotPlayItAgain() throws Exception {
		assertNoReplayOnPause(MainPlayerActivity.class, R.id.txtInfo);
		assertNoReplayOnPause(RecordVideoPlayerActivity.class, R.id.txtInfo_record_video);
	}

	/** Some seconds on, a tap on the video shows the controls, and they hide again after their time. */
	private static void assertControls(Activity player, int video, int panel, int button) {
		// Five seconds pass first so the controls have hidden before the tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		player.findViewById(video).performClick();
		idle();
		assertEquals(View.VISIBLE, player.findViewById(panel).getVisibility());
		assertEquals(View.VISIBLE, player.findViewById(button).getVisibility());
		// Another five seconds lets the hide timer run out again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.GONE, player.findViewById(panel).getVisibility());
	}

	/** A stream that could not connect counts as finished: pausing the screen must not start it again. */
	private static void assertNoReplayOnPause(Class<? extends Activity> screen, int infoId) {
		// Only an empty url is passed, so connecting fails.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("url", "");
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
		idle();
		TextView info = (TextView) controller.get().findViewById(infoId);
		assertEquals(TestSupport.string(R.string.connect_url_fail), info.getText().toString());
		// Clearing the text makes any state written on pause show up as a non-empty text.
		info.setText("");
		controller.pause();
		idle();
		// Still empty: pausing wrote no new state.
		assertEquals("", info.getText().toString());
	}

	@Test
	public void recordVideoPlayerPlaysARecordedVideo() throws Exception {
		// Same flow as the main player, with the record screen's own view ids and an http url.
		RecordVideoPlayerActivity player = play(RecordVideoPlayerActivity.class, R.id.txtInfo_record_video,
				"http://127.0.0.1:8579/signWS/upload/record.mp4", false);
		assertEquals(states(R.string.connecting, R.string.connected, R.string.playing), infos);
		assertEquals("01:00", text(player, R.id.txtAllTime_video_record));
		ImageButton button = (ImageButton) player.findViewById(R.id.btnPlay_video_record);
		button.performClick();
		assertEquals(TestSupport.string(R.string.paused), text(player, R.id.txtInfo_record_video));
		assertEquals(R.drawable.btn_playerplay, image(button));
		button.performClick();
		idle();
		assertEquals(TestSupport.string(R.string.playing), text(player, R.id.txtInfo_record_video));
	}
}
