/*
 * Drives the photo screens end to end against the test server: the album list, one album's paged
 * photo grid, the full-screen pager with its row of dots, and saving the shown photo to the DCIM
 * directory. openPhoto walks home → album list → first album → grid position and returns the built
 * AlbumImageActivity. The tests then work on that activity, and waitShown polls until the page in
 * view holds a loaded bitmap. A fresh server is started before each test, and the ImageLoader
 * singleton is torn down after each one.
 */
package com.calrorex.sweetbaby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.TestSupport;
import com.calrorex.sweetbaby.response.PhotoListForAlbumResponse.PhotoForAlbumData;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Class albums, an album's photos (paged grid), one photo in the pager, and saving it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoListActivityTest {

	@Before
	public void setUp() throws Exception {
		// Each test starts its own server, so album and photo data begin from the same seed every
		// time.
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		// ImageLoader is a process-wide singleton, so destroying it after each test stops one
		// test's configuration from carrying into the next one's initialisation.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	@Test
	public void albumsThenPagedPhotosThenSaveShownPhoto() throws Exception {
		// Saving only works with mounted storage; noStorageSavesNothing sets the opposite state to
		// reach the failure toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Position 22 sits on the second grid page, so the photo can only be reached after paging
		// loads photos 21 to 25; that is why checkPaging is true here.
		AlbumImageActivity image = openPhoto(22, true);
		ViewPager pager = (ViewPager) image.findViewById(R.id.view_pager_record_images);
		LinearLayout dots = (LinearLayout) image.findViewById(R.id.flag_linear_revord_images);
		assertEquals(22, pager.getCurrentItem());
		// One dot per photo: the album holds 25 photos, and only the dot at index 22 uses the
		// "current" drawable.
		assertEquals(25, dots.getChildCount());
		for (int i = 0; i < 25; i++) {
			assertEquals(i == 22 ? R.drawable.feature_point_cur : R.drawable.feature_point,
					shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId());
		}

		ImageView page = waitShown(pager);
		// The bitmap is captured before saving so the decoded file's size can be compared with
		// what was on screen.
		Bitmap shown = ((BitmapDrawable) page.getDrawable()).getBitmap();
		page.performLongClick();
		// A long click opens a confirm dialog, and its positive button starts the save.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("保存成功！", TestSupport.toast());

		File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
		assertEquals(1, saved.length);
		byte[] jpeg = Files.readAllBytes(saved[0].toPath());
		// The first two bytes 0xFF 0xD8 are the JPEG start-of-image marker, so this checks the
		// real encoding and not just the file extension.
		assertTrue(saved[0].getName().endsWith(".jpg") && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
		Bitmap written = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertTrue(written.getWidth() == shown.getWidth() && written.getHeight() == shown.getHeight());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the latest broadcast is checked; it must ask the media scanner to index exactly the
		// saved file.
		Intent scan = sent.get(sent.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(saved[0]), scan.getData());
	}

	@Test
	public void noStorageSavesNothing() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		AlbumImageActivity image = openPhoto(0, false);
		waitShown((ViewPager) image.findViewById(R.id.view_pager_record_images)).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("请检查手机SD是否存在！", TestSupport.toast());
		// With storage removed, no scan broadcast may be sent at all.
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
	}

	@Test
	public void photoWithoutImageHasNoPageAndTheDotsFollowThePages() throws Exception {
		AlbumImageActivity first = openPhoto(0, false);
		// The first activity is used only to borrow the album's photo list from its intent extras.
		List<PhotoForAlbumData> album = (List<PhotoForAlbumData>) first.getIntent().getSerializableExtra("photoForAlbumData");
		// A JSON round trip copies the second photo with its "img" field blanked, without needing
		// a setter on PhotoForAlbumData.
		JsonObject empty = new Gson().toJsonTree(album.get(1)).getAsJsonObject();
		empty.addProperty("img", "");
		ArrayList<PhotoForAlbumData> photos = new ArrayList<PhotoForAlbumData>();
		photos.add(album.get(0));
		photos.add(new Gson().fromJson(empty, PhotoForAlbumData.class));
		photos.add(album.get(2));
		// Three photos with the middle one imageless, opened at position 2. The expected values (2
		// and 1) fit two pages, with the third photo on the second page, so dots follow pages and
		// not list positions.
		AlbumImageActivity image = Robolectric.buildActivity(AlbumImageActivity.class, new Intent(first, AlbumImageActivity.class)
				.putExtra("photoForAlbumData", photos).putExtra("position", 2)).setup().get();
		ChildRecordActivityTest.assertDots(image, 2, 1);
		((ViewPager) image.findViewById(R.id.view_pager_record_images)).setCurrentItem(0);
		ChildRecordActivityTest.assertDots(image, 2, 0);
	}

	@Test
	public void albumsPageThatFailedIsAskedForAgainAndBackFromAnAlbumTheListStartsAtPageOne() throws Exception {
		// 24 seeded albums give a full first page of 20 and a second page of 4.
		TestSupport.startServer(TestSupport.seedWith("albums", 24));
		PhotoListActivity albums = ChildSignActivityTest.openFromHome(R.id.child_album_img, PhotoListActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) albums.findViewById(R.id.Album_grade_listview);
		ListView list = ptr.getRefreshableView();
		ChildSignActivityTest.waitRows(list, 20);
		// The first pull-up happens while the server is down, so that page fails. The next pull
		// must ask for the same page again and reach 24 rows, not skip ahead.
		TestSupport.pullUpWhileDown(ptr);
		ChildSignActivityTest.pull(ptr, true);
		ChildSignActivityTest.waitRows(list, 24);
		int first = list.getHeaderViewsCount();
		list.performItemClick(null, first, list.getAdapter().getItemId(first));
		// Coming back from the album with a cancelled result reloads the list from page one, so it
		// drops back to 20 rows.
		shadowOf(albums).receiveResult(TestSupport.nextStarted(albums), Activity.RESULT_CANCELED, null);
		ChildSignActivityTest.waitRows(list, 20);
	}

	/** From the home screen: albums, the first (newest) album, then the photo at this grid position. */
	private static AlbumImageActivity openPhoto(int position, boolean checkPaging) throws Exception {
		final PhotoListActivity albums = ChildSignActivityTest.openFromHome(R.id.child_album_img, PhotoListActivity.class);
		ListView list = ((PullToRefreshListView) albums.findViewById(R.id.Album_grade_listview)).getRefreshableView();
		// The album list is only checked for its first row, so three loaded rows are enough.
		ChildSignActivityTest.waitRows(list, 3);
		int first = list.getHeaderViewsCount();
		View row = list.getAdapter().getView(first, null, list);
		// The first row is the newest album, which the later photo counts (25) belong to.
		assertEquals("亲子运动会", ((TextView) row.findViewById(R.id.text_photos_name)).getText().toString());
		list.performItemClick(row, first, list.getAdapter().getItemId(first));
		Intent intent = TestSupport.nextStarted(albums);
		assertEquals(BrowseAlbumActivity.class.getName(), intent.getComponent().getClassName());

		BrowseAlbumActivity browse = Robolectric.buildActivity(BrowseAlbumActivity.class, intent).setup().get();
		assertEquals("亲子运动会", ((TextView) browse.findViewById(R.id.new_grade_Album_text)).getText().toString());
		PullToRefreshGridView ptr = (PullToRefreshGridView) browse.findViewById(R.id.gridView_browser_photo_album);
		GridView grid = ptr.getRefreshableView();
		ChildSignActivityTest.waitRows(grid, 20);
		// Paging: 20 photos first, a pull-up adds 5 more, and a further pull finds nothing and
		// toasts "no more data".
		if (checkPaging) {
			TestSupport.pullUpWhileDown(ptr);
			ChildSignActivityTest.pull(ptr, true);
			ChildSignActivityTest.waitRows(grid, 25);
			// Toasts are reset so the assertion below reads only the toast from the last pull.
			ShadowToast.reset();
			ChildSignActivityTest.pull(ptr, true);
			assertEquals("没有更多数据了", TestSupport.toast());
		}
		// The grid has no header rows, so the adapter position and id are both the raw grid
		// position.
		grid.performItemClick(null, position, position);
		intent = TestSupport.nextStarted(browse);
		assertEquals(AlbumImageActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get();
	}

	/** The page in view, once it shows a loaded photo instead of the placeholder. */
	private static ImageView waitShown(final ViewPager pager) throws Exception {
		// A one-element array lets the anonymous Callable hand its result back out.
		final ImageView[] shown = new ImageView[1];
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < pager.getChildCount(); i++) {
					ImageView page = (ImageView) pager.getChildAt(i);
					// The page in view is the child whose left edge equals the pager's scroll
					// offset. Pages still showing the project_background placeholder do not count,
					// even though it is also a BitmapDrawable.
					if (page.getLeft() == pager.getScrollX() && page.getDrawable() instanceof BitmapDrawable
							&& shadowOf(page.getDrawable()).getCreatedFromResId() != R.drawable.project_background) {
						shown[0] = page;
					}
				}
				// idleUntil keeps calling this until it returns true, so a page whose image is
				// still loading is simply tried again later.
				return shown[0] != null;
			}
		});
		return shown[0];
	}
}
