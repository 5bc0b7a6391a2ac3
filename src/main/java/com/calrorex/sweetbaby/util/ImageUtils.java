/*
 * Image helpers for picking and cropping. decodeFile loads a Uri into a downsampled Bitmap,
 * saveJPGE_After writes a Bitmap as a JPEG file, and cropImage creates a media-store target, keeps
 * its Uri in the static cropImageUri and starts the system crop with request code CROP_IMAGE. Each
 * cropImage call replaces cropImageUri, so it holds only the latest target.
 */
package com.calrorex.sweetbaby.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

	/** 裁剪的请求码（与SelectPicActivity、UserCenterActicity的CROP_IMAGE相同） */
	public static final int CROP_IMAGE = 5003;
	/** 图片解码后的最大边长 */
	private static final int REQUIRED_SIZE = 800;
	/** 最近一次裁剪的输出（媒体库中的Uri） */
	public static Uri cropImageUri;

	/**
	 * 读取Uri（content://或file://）指向的图片，按2的幂缩小到边长不超过REQUIRED_SIZE的两倍
	 */
	public static Bitmap decodeFile(String path, Context context) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(Uri.parse(path));
		// The stream is copied into memory so the same bytes can be decoded twice, once for the
		// size and once for the pixels.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		byte[] data = out.toByteArray();

		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, o);
		int scale = 1;
		// Doubles scale while both halved sides stay at least REQUIRED_SIZE. A 4000x3000 image
		// stops at scale 2, since 3000/2/2 = 750 is below 800, and it decodes to 2000x1500.
		while (o.outWidth / scale / 2 >= REQUIRED_SIZE
				&& o.outHeight / scale / 2 >= REQUIRED_SIZE) {
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeByteArray(data, 0, data.length, o2);
	}

	/**
	 * 把图片以JPG保存到path
	 */
	public static void saveJPGE_After(Bitmap bitmap, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting; the stream is closed whether or not
			// compression succeeds.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				out.flush();
			}
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开系统裁剪（1:1），输出写到媒体库的一条新记录cropImageUri（文件在AndroidUtils.getDirectory()下）
	 */
	public static void cropImage(Activity activity, Uri uri) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, AndroidUtils.getDirectory()
				+ "crop_" + System.currentTimeMillis() + ".jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		cropImageUri = activity.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		// With return-data false, the cropped image goes to the EXTRA_OUTPUT Uri instead of coming
		// back inside the result Intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, CROP_IMAGE);
	}
}
