/*
 * Tests the child profile screen and the photo picker. Loading, editing and saving profile fields
 * must reach the server and the home screen, and invalid wishes or refused saves must be rejected.
 * The avatar path goes pick, crop, upload, save icon, and the camera hand-off must end in a crop.
 * MediaProvider takes the place of the device media store, so the crop output URI the activity
 * inserts can be turned back into a file path. The test writes cropped bytes to that path, and the
 * upload is then compared with those bytes.
 */
package com.calrorex.sweetbaby.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.TestSupport;
import com.calrorex.sweetbaby.config.HttpConfig;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import signws.SignWsServer;

/** The child's profile (UserCenterActicity) and SelectPicActivity. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActicityTest {

	private SignWsServer server;
	private MediaProvider media;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// Registering under the "media" authority makes MediaStore URIs resolve to this provider.
		media = Robolectric.setupContentProvider(MediaProvider.class, "media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void editFromHomeIsSavedAndHomeShowsIt() throws Exception {
		Intent mainIntent = TestSupport.login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
		waitText(main, R.id.baby_name, "小宝");
		main.findViewById(R.id.home_headImageView).performClick();
		Intent open = TestSupport.nextStarted(main);
		final UserCenterActicity uc = Robolectric.buildActivity(UserCenterActicity.class, open).setup().get();
		waitText(uc, R.id.child_name_edit, "小宝");
		assertEquals("2020-03-15", text(uc, R.id.child_birthday_text));
		assertTrue(((RadioButton) uc.findViewById(R.id.male)).isChecked());
		assertEquals("天天开心，快乐成长", text(uc, R.id.child_signature_edit));

		((EditText) uc.findViewById(R.id.child_name_edit)).setText("大宝");
		((RadioButton) uc.findViewById(R.id.female)).setChecked(true);
		((EditText) uc.findViewById(R.id.child_signature_edit)).setText("快乐每一天");
		uc.findViewById(R.id.user_center_save).performClick();
		waitFinished(uc);
		// Result code 1002 is what tells the home screen to reload; it is fed back to MainActivity
		// below.
		assertEquals(1002, shadowOf(uc).getResultCode());
		assertEquals("大宝", server.baby("1").get("niceName").getAsString());
		// Checking the female radio button is stored as gender "W".
		assertEquals("W", server.baby("1").get("gender").getAsString());
		assertEquals("快乐每一天", server.baby("1").get("wishes").getAsString());
		// no new avatar: the old one stays
		assertEquals("baby_1.png", server.baby("1").get("icon").getAsString());

		shadowOf(main).receiveResult(open, 1002, null);
		waitText(main, R.id.baby_name, "大宝");
		assertEquals("快乐每一天", text(main, R.id.wishes_text));
	}

	@Test
	public void emptyOrLongWishesToastAndSendNothing() throws Exception {
		TestSupport.login();
		UserCenterActicity uc = openUserCenter();
		EditText wishes = (EditText) uc.findViewById(R.id.child_signature_edit);
		((EditText) uc.findViewById(R.id.child_name_edit)).setText("大宝");
		wishes.setText("");
		uc.findViewById(R.id.user_center_save).performClick();
		assertEquals("宝宝寄语不能为空", TestSupport.toast());
		// 21 characters, one more than the 20 allowed.
		wishes.setText("一二三四五六七八九十一二三四五六七八九十一");
		uc.findViewById(R.id.user_center_save).performClick();
		assertEquals("宝宝寄语不能超过20个字符", TestSupport.toast());
		// Sleeping and then draining the main looper lets any save that slipped through finish
		// before checking that the screen stayed open and the name is unchanged.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(uc.isFinishing());
		assertEquals("小宝", server.baby("1").get("niceName").getAsString());

		// a save the server refuses (no such child) is told and the screen stays
		SharedPreferencesUtils.put("babyId", "99", uc);
		wishes.setText("快乐每一天");
		ShadowToast.reset();
		uc.findViewById(R.id.user_center_save).performClick();
		assertEquals(TestSupport.string(R.string.struct_10), TestSupport.toast());
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(uc.isFinishing());
	}

	@Test
	public void birthdayDialogFillsTheChosenDate() throws Exception {
		TestSupport.login();
		UserCenterActicity uc = openUserCenter();
		uc.findViewById(R.id.child_birthday_text).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((DatePicker) dialog.findViewById(R.id.dpPicker)).updateDate(2019, 5, 1);
		assertEquals("2019-06-01", text(uc, R.id.child_birthday_text));
	}

	@Test
	public void chosenPhotoIsCroppedUploadedShownAndSavedAsIcon() throws Exception {
		TestSupport.login();
		final UserCenterActicity uc = openUserCenter();
		byte[] cropped = chooseAndCrop(uc);
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Picasso hands its results on in batches after a delay on the (fake) clock
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
				// The preference key "uplaodurl" is used as it stands; the test passes once it is
				// non-empty and the avatar view has a drawable.
				return !SharedPreferencesUtils.get("uplaodurl", uc).equals("")
						&& ((ImageView) uc.findViewById(R.id.user_center_headImageView)).getDrawable() != null;
			}
		});
		Map<String, byte[]> uploads = server.uploadedFiles();
		assertEquals(1, uploads.size());
		String name = uploads.keySet().iterator().next();
		// The server must receive exactly the bytes written as the crop result, stored under the
		// name that was saved in preferences.
		assertArrayEquals(cropped, uploads.get(name));
		assertEquals(name, SharedPreferencesUtils.get("uplaodurl", uc));

		uc.findViewById(R.id.user_center_save).performClick();
		waitFinished(uc);
		assertEquals(name, server.baby("1").get("icon").getAsString());
	}

	@Test
	public void uploadTheServerRefusesKeepsTheOldAvatar() throws Exception {
		TestSupport.login();
		UserCenterActicity uc = openUserCenter();
		// An expired token makes the server refuse the upload, so the stored upload name stays
		// empty.
		SharedPreferencesUtils.put("token", "expired", uc);
		chooseAndCrop(uc);
		assertEquals(TestSupport.string(R.string.struct_7), TestSupport.toast());
		assertEquals("", SharedPreferencesUtils.get("uplaodurl", uc));
	}

	@Test
	public void selectPicTakesPhotoAndHandsItToCrop() throws Exception {
		SelectPicActivity sp = Robolectric.buildActivity(SelectPicActivity.class).setup().get();
		clickButton(sp, TestSupport.string(R.string.text_takephoto));
		Intent camera = shadowOf(sp).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera app writes the photo to the media store row it was given
		shadowOf(sp.getContentResolver()).registerInputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
				new ByteArrayInputStream(png()));
		shadowOf(sp).receiveResult(camera, Activity.RESULT_OK, null);
		cropStarted(sp);
	}

	@Test
	public void takePhotoWithoutSdCardToasts() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		SelectPicActivity sp = Robolectric.buildActivity(SelectPicActivity.class).setup().get();
		clickButton(sp, TestSupport.string(R.string.text_takephoto));
		assertEquals("内存卡不存在", TestSupport.toast());
		// With no storage, the camera intent is never started.
		assertNull(shadowOf(sp).getNextStartedActivity());
	}

	private UserCenterActicity openUserCenter() throws Exception {
		UserCenterActicity uc = Robolectric.buildActivity(UserCenterActicity.class).setup().get();
		// Waiting for the loaded name means the profile request has answered before the test
		// touches the form.
		waitText(uc, R.id.child_name_edit, "小宝");
		return uc;
	}

	/** Picks a photo from the gallery and crops it; the cropped photo goes up. Returns what was cropped. */
	private byte[] chooseAndCrop(UserCenterActicity uc) throws Exception {
		uc.findViewById(R.id.user_center_headImageView).performClick();
		// Clicking the avatar opens a chooser; its "select photo" button sends a GET_CONTENT pick.
		clickButton(uc, TestSupport.string(R.string.text_selectPhoto));
		Intent pick = shadowOf(uc).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chosen.png");
		write(photo, png());
		shadowOf(uc).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		Intent crop = cropStarted(uc);
		byte[] cropped = png();
		// The crop output URI is a row in MediaProvider; path() maps it back to the file path the
		// activity inserted, and the cropped bytes are written there.
		write(new File(media.path((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT))), cropped);
		shadowOf(uc).receiveResult(crop, Activity.RESULT_OK, new Intent());
		return cropped;
	}

	/** The crop intent must carry the decoded photo, saved under CROP_AVATAR_PATH. */
	private static Intent cropStarted(Activity a) {
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop input must be a non-empty file directly inside CROP_AVATAR_PATH, so the chosen
		// or captured photo was decoded and written out first.
		File saved = new File(crop.getData().getPath());
		assertEquals(new File(HttpConfig.CROP_AVATAR_PATH), saved.getParentFile());
		assertTrue(saved.length() > 0);
		return crop;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void waitText(final Activity a, final int id, final String value) throws Exception {
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return value.equals(text(a, id));
			}
		});
	}

	private static void waitFinished(final Activity a) throws Exception {
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	private static void clickButton(Activity a, String title) {
		// Idling before the search lets a just-opened dialog attach its views; idling afterwards
		// runs whatever the click posted.
		shadowOf(Looper.getMainLooper()).idle();
		// The button is found by title anywhere under the window's decor view.
		View b = TestSupport.find(a.getWindow().getDecorView(), Button.class, title);
		assertNotNull(title, b);
		b.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static byte[] png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A 40×30 RGB image encoded with ImageIO gives real PNG bytes that the activity can
		// decode.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	private static void write(File file, byte[] bytes) throws Exception {
		// Parent directories may not exist yet, such as the cache folder or a crop output folder.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
	}

	/** Stands in for the device's media store: each row keeps the DATA path it was inserted with. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Row ids are 1-based positions in this list: the first insert gets id 1 and is stored at
		 * index 0.
		 */
		private final List<String> paths = new ArrayList<String>();

		String path(Uri uri) {
			// An id that was never inserted makes the list lookup throw.
			return paths.get((int) ContentUris.parseId(uri) - 1);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Only the DATA column is kept; all other values are ignored.
			paths.add(values.getAsString(MediaStore.Images.Media.DATA));
			return ContentUris.withAppendedId(uri, paths.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query returns a single row holding the DATA path for the queried URI, whatever
			// projection or selection was asked for.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path(uri) });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI reports the same image type.
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Delete and update change nothing and report zero rows.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
