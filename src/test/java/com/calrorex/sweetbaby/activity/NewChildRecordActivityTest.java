/*
 * Creates new child records from the record list's add button: the form is filled, photos or a
 * video are picked through the screen's action sheet, and publishing uploads them to the local
 * sign server. setUp writes a small PNG and a short clip into a temporary folder and registers
 * Media under the "media" authority, so the video scan finds the clip by its path. publish()
 * checks the finished screen's result, hands it to the list and waits until the new record is
 * first; the tests then compare what the server stored with what was entered.
 */
package com.calrorex.sweetbaby.activity;

import static com.calrorex.sweetbaby.activity.ChildRecordActivityTest.item;
import static com.calrorex.sweetbaby.activity.ChildRecordActivityTest.firstId;
import static com.calrorex.sweetbaby.activity.ChildRecordActivityTest.openList;
import static com.calrorex.sweetbaby.activity.ChildRecordActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.TestSupport;
import com.calrorex.sweetbaby.util.PublicWay;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellemex.video.VideoBean;
import com.wellemex.video.VideoGridViewAdapter;
import com.wellemex.video.VideoScanActivity;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import signws.SignWsServer;

/** A new record with photos or a video from the device. */
@RunWith(RobolectricTestRunner.class)
public class NewChildRecordActivityTest {

	/** The device's media provider: the video that the test made. */
	public static class Media extends ContentProvider {
		/**
		 * Path of the clip written in setUp; static because Robolectric builds the provider from
		 * its class.
		 */
		static String video;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Returns one row for any query, id 1 and the clip's path, under the caller's
			// projection; that projection must name exactly two columns or addRow fails.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { 1L, video });
			return c;
		}

		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private SignWsServer server;
	private ChildRecordActivity list;
	private byte[] clip;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// A 40 by 30 RGB image, small but decodable, used as the picked photo.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", tmp.newFile("photo.png"));
		clip = "a short clip".getBytes("UTF-8");
		// Writes the clip and keeps its path for Media to return.
		Media.video = Files.write(tmp.newFile("clip.mp4").toPath(), clip).toString();
		Robolectric.setupContentProvider(Media.class, "media");
	}

	@Test
	public void photosUpToTheMaximumArePublishedAndListedFirst() throws Exception {
		NewChildRecordActivity add = openNew("运动会", "跑了第一名");
		// Fills every photo slot, PublicWay.num of them, one pick at a time.
		for (int i = 0; i < PublicWay.num; i++) {
			clickCell(add, i);
			sheet(add, TestSupport.string(R.string.text_selectPhoto)).performClick();
			Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
			Uri photo = Uri.parse("content://media/external/images/media/" + i);
			// The shadow resolver maps the photo's content uri to the PNG, so the screen can read
			// it from the pick's result.
			shadowOf(add.getContentResolver()).registerInputStream(photo, new FileInputStream(tmp.getRoot() + "/photo.png"));
			shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		}
		// At the maximum the grid holds exactly PublicWay.num cells.
		assertEquals(PublicWay.num, clickCell(add, -1));
		// the list shows its second page when the new record comes back: it starts again from page one
		PullToRefreshListView records = (PullToRefreshListView) list.findViewById(R.id.record_child_listview);
		ChildSignActivityTest.pull(records, true);
		// 23 rows: both pages of the seeded records are loaded before publishing.
		ChildSignActivityTest.waitRows(records.getRefreshableView(), 23);

		JsonObject r = publish(add);
		// After the new record, the list holds only its first page of 20.
		assertEquals(20, ChildRecordActivityTest.count(list));
		assertEquals("跑了第一名", r.get("contents").getAsString());
		assertEquals(PublicWay.num, server.uploadedFiles().size());
		// The record's img5 field names a file the server received.
		assertTrue(server.uploadedFiles().containsKey(r.get("img5").getAsString()));

		// a later refused page leaves the list as it is
		SharedPreferencesUtils.put("token", "expired", list);
		ShadowToast.reset();
		// The refused pull toasts struct_7 and keeps the 20 rows.
		ChildSignActivityTest.pull(records, true);
		assertEquals(TestSupport.string(R.string.struct_7), TestSupport.toast());
		assertEquals(20, ChildRecordActivityTest.count(list));
	}

	@Test
	public void reusedVideoCellWithoutThumbnailShowsNoOtherThumbnail() {
		// The first video has a thumbnail, the second none.
		ArrayList<VideoBean> videos = new ArrayList<VideoBean>();
		videos.add(new VideoBean("/sdcard/a.mp4", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		videos.add(new VideoBean("/sdcard/b.mp4", null));
		VideoGridViewAdapter adapter = new VideoGridViewAdapter(RuntimeEnvironment.getApplication(), videos);
		View cell = adapter.getView(0, null, null);
		// Draws the second video into the first's view; its thumbnail must be cleared, not left
		// from the first.
		adapter.getView(1, cell, null);
		assertNull(((ImageView) cell.findViewById(R.id.item_img_video)).getDrawable());
	}

	/** NewChildRecordActivity checks no field: an empty title is published as it is. */
	@Test
	public void videoWithEmptyTitleIsPlayedChosenAgainAndPublished() throws Exception {
		NewChildRecordActivity add = openNew("", "宝宝唱歌");
		pickVideo(add);
		// Clicking the chosen video's cell opens it in DisplayLocalVideoActivity.
		clickCell(add, 0);
		Activity display = Robolectric.buildActivity(DisplayLocalVideoActivity.class, TestSupport.nextStarted(add)).setup().get();
		ShadowVideoView video = shadowOf((VideoView) display.findViewById(R.id.item_videoView1));
		assertEquals(Media.video, video.getVideoPath());
		// The display screen plays the clip as soon as it is set up.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		display.findViewById(R.id.new_record_child_btn).performClick();

		// The video is picked again before publishing.
		pickVideo(add);
		JsonObject r = publish(add);
		assertEquals("", r.get("title").getAsString());
		// The uploaded bytes equal the clip written in setUp.
		assertArrayEquals(clip, server.uploadedFiles().get(r.get("video").getAsString()));
		// The list's first row shows the new record's contents.
		assertEquals("宝宝唱歌", text(item(list, 0), R.id.text_record_video_content));
	}

	private NewChildRecordActivity openNew(String title, String contents) throws Exception {
		list = openList();
		list.findViewById(R.id.new_record_child_btn).performClick();
		// peek leaves the started intent queued; publish() later passes add.getIntent() back to
		// the list as the request.
		Intent open = shadowOf(list).peekNextStartedActivityForResult().intent;
		NewChildRecordActivity add = Robolectric.buildActivity(NewChildRecordActivity.class, open).setup().get();
		((EditText) add.findViewById(R.id.title_edit_record_publish_text)).setText(title);
		((EditText) add.findViewById(R.id.context_text_record_publish)).setText(contents);
		return add;
	}

	/** Picks the device's video in VideoScanActivity (the grid's cell must open the sheet). */
	private void pickVideo(NewChildRecordActivity add) {
		// The first cell opens the action sheet, whose video option starts VideoScanActivity for a
		// result.
		clickCell(add, 0);
		sheet(add, "选择视频").performClick();
		Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
		VideoScanActivity s = Robolectric.buildActivity(VideoScanActivity.class, scan).setup().get();
		GridView videos = (GridView) s.findViewById(R.id.main_gridVideo);
		// Taps the only scanned video, from Media's single row; the scan screen sets its result.
		videos.performItemClick(videos.getChildAt(0), 0, 0);
		// Forwards the scan screen's result code and intent to the record screen.
		shadowOf(add).receiveResult(scan, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
	}

	/** Publishes, hands the result to the list, waits for the new record first; returns it as stored. */
	private JsonObject publish(NewChildRecordActivity add) throws Exception {
		add.findViewById(R.id.textView_finish).performClick();
		assertEquals("发布成功", TestSupport.toast());
		assertTrue(add.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		assertEquals(ChildRecordActivity.ADD_NOTIFY_UPDATE, shadowOf(add).getResultIntent().getAction());
		// The seed holds 23 records, so the new one is the 24th, at index 23.
		assertEquals(24, server.records().size());
		final JsonObject r = server.records().get(23);
		// The result goes back to the list with the intent that started the record screen.
		shadowOf(list).receiveResult(add.getIntent(), Activity.RESULT_OK, shadowOf(add).getResultIntent());
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return firstId(list).equals(r.get("id").getAsString());
			}
		});
		return r;
	}

	/** Clicks a cell of the photo grid; returns how many cells it has. */
	private static int clickCell(NewChildRecordActivity add, int position) {
		// Runs pending main-thread work first so the grid reflects the last result.
		shadowOf(Looper.getMainLooper()).idle();
		GridView g = (GridView) add.findViewById(R.id.fileGridView);
		// A negative position only counts the cells.
		if (position >= 0) {
			g.performItemClick(g.getChildAt(position), position, position);
		}
		return g.getAdapter().getCount();
	}

	/** The action sheet's button with this title. */
	private static View sheet(Activity a, String title) {
		// Idles so the sheet is shown; the first view with this text is returned, and finding none
		// throws.
		shadowOf(Looper.getMainLooper()).idle();
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}
}
