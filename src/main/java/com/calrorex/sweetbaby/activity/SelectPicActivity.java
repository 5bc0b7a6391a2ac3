/*
 * Lets the user take a photo or pick an image from an action sheet shown as soon as the screen
 * opens. ShowActionSheet fixes picPath, a timestamped JPEG name under HttpConfig.CROP_AVATAR_PATH,
 * before any choice is made. For both the camera and the gallery result, onActivityResult decodes
 * the image through ImageUtils, writes it to picPath, and passes that file to ImageUtils.cropImage
 * via getUriFile. For the camera path, photoUri must survive between launching the camera and
 * receiving its result.
 */
package com.calrorex.sweetbaby.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.config.HttpConfig;
import com.calrorex.sweetbaby.util.ImageUtils;
import com.calrorex.sweetbaby.view.ActionSheet;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class SelectPicActivity extends FragmentActivity {
	/**
	 * These request codes tell onActivityResult which launch a result belongs to.
	 */
	public static final int SELECT_PIC_BY_TAKE_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	public static final int CROP_IMAGE = 5003;
	private Context context;
	private Uri photoUri;
	private Uri urlPick;

	private String picPath;
	

	
	File sdcardTempFile = new File("/mnt/sdcard/", "tmp_pic.jpg");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pic);
		context = this;
		ShowActionSheet();
	}

	private void ShowActionSheet() {
		DateFormat df = new DateFormat();

		// Android's DateFormat treats "hh" as a 12-hour clock, so a time of 13:05:09 gives the
		// suffix 010509.
		String Date = df.format("yyyyMMdd_hhmmss",
				Calendar.getInstance(Locale.CHINA)).toString();

		String FileName = Date  + ".jpg";

		 picPath = HttpConfig.CROP_AVATAR_PATH + FileName;


		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet
				.createBuilder(context, getSupportFragmentManager())
				.setCancelButtonTitle(
						getResources().getString(R.string.text_cancel))
				.setOtherButtonTitles(
						getResources().getString(R.string.text_takephoto),
						getResources().getString(R.string.text_selectPhoto))
				.setCancelableOnTouchOutside(true)
				.setListener(new actionSheetListener()).show();
	}

	class actionSheetListener implements ActionSheet.ActionSheetListener {

		@Override
		public void onOtherButtonClick(ActionSheet actionSheet, int index) {
			// The indexes follow the order of setOtherButtonTitles: 0 is take photo and 1 is
			// select photo.
			switch (index) {
			case 0:
				takePhoto();
				break;
			case 1:
				pickPhoto();
				break;
			default:
				break;
			}
		}

		@Override
		public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

		}

	}

	private void takePhoto() {
		// The photo is stored through the external MediaStore, so the camera is launched only when
		// external storage is mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();

			// Inserting empty ContentValues creates an image entry whose Uri the camera writes
			// into through EXTRA_OUTPUT. With EXTRA_OUTPUT set, the camera's result intent need
			// not carry the image, so the Uri is kept in photoUri.
			photoUri = context.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

			startActivityForResult(intent, SELECT_PIC_BY_TAKE_PHOTO);
		} else {
			Toast.makeText(context, "内存卡不存在", Toast.LENGTH_LONG).show();
		}
	}

	private void pickPhoto() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed launches are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_PIC_BY_TAKE_PHOTO) {
				
				Log.i("photoUri===>", photoUri + "--");
				if (photoUri != null) {
					Bitmap scaleBitmap = null;
					try {
						// If decoding fails, the method returns before anything is saved or
						// cropped.
						scaleBitmap = ImageUtils.decodeFile(photoUri.toString(), context);
					} catch (IOException e) {
						e.printStackTrace();
						return;
					}

					ImageUtils.saveJPGE_After(scaleBitmap, picPath);

					getUriFile(picPath);
				}

			} else if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {

				Uri uri = data.getData();

				if (uri != null) {
					Bitmap scaleBitmap = null;
					try {
						scaleBitmap = ImageUtils.decodeFile(uri.toString(), context);
					} catch (IOException e) {
						e.printStackTrace();
						return;
					}

					ImageUtils.saveJPGE_After(scaleBitmap, picPath);

					getUriFile(picPath);
				}

			} else if (requestCode == CROP_IMAGE) {
				Uri imgUri = ImageUtils.cropImageUri;
			}
		}
	}

	private void getUriFile(String filePath) {

		// The saved JPEG path is wrapped as a file Uri for the crop step.
		urlPick = Uri.fromFile(new File(filePath));

		ImageUtils.cropImage((Activity) context, urlPick);

	}

	/**
	 * Returns a File for the DATA column of the first row, or null when the query returns no rows.
	 * The cursor is closed in both cases.
	 */
	public File getRealPathFromURI(Uri contentUri) {
		File file = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(
				contentUri, proj, null, null, null);
		if (cursor.moveToFirst()) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			String res = cursor.getString(column_index);
			file = new File(res);
		}
		cursor.close();
		return file;
	}

}
