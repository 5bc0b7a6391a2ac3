/*
 * Small static Android helpers: building the app folder path on external storage, dp-to-pixel
 * conversion, handing a saved image file to ImageUtils.cropImage, and mapping a media Uri back to
 * a File.
 */
package com.calrorex.sweetbaby.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.calrorex.sweetbaby.config.HttpConfig;

import java.io.File;

public class AndroidUtils {

	/**
	 * 应用在SD卡上的目录（以/结尾），不存在时创建
	 */
	public static String getDirectory() {
		String dir = Environment.getExternalStorageDirectory().getPath() + "/"
				+ HttpConfig.BASE_PATH;
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return dir;
	}

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 is 4.5 + 0.5 = 5
		// px, where plain truncation gives 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 把保存好的图片交给系统裁剪，结果回到context的onActivityResult（ImageUtils.CROP_IMAGE）
	 */
	public static void getUriFile(String filePath, Context context) {
		Uri urlPick = Uri.fromFile(new File(filePath));
		// The context must be an Activity, as the crop is started with startActivityForResult.
		ImageUtils.cropImage((Activity) context, urlPick);
	}

	/**
	 * 媒体库Uri对应的文件
	 */
	public static File getRealPathFromURI(Uri contentUri, Context context) {
		File file = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = ((Activity) context).getContentResolver().query(
				contentUri, proj, null, null, null);
		// When the query finds no row, file stays null and null is returned.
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
