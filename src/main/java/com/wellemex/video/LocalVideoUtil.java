/*
 * Lists the videos in the external media store, newest first, pairing each file path with a small
 * thumbnail fetched for its row. The query and every thumbnail lookup run on the calling thread,
 * one lookup per video, so the time taken grows with the size of the library.
 */
package com.wellemex.video;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * 读取媒体库中的本地视频
 */
public class LocalVideoUtil {

	/**
	 * 媒体库中所有视频（最新的在前），每个带MINI_KIND缩略图（取不到时为null）
	 */
	public static ArrayList<VideoBean> getVideoBeansThumbnail(Context context,
			ContentResolver cr) {
		ArrayList<VideoBean> videoBeans = new ArrayList<VideoBean>();
		String[] proj = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA };
		Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				proj, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
		// A null cursor gives an empty list rather than null.
		if (cursor == null) {
			return videoBeans;
		}
		while (cursor.moveToNext()) {
			// getColumnIndexOrThrow throws if a projected column is absent instead of returning
			// -1.
			long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
			String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
			Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, id,
					MediaStore.Video.Thumbnails.MINI_KIND, null);
			videoBeans.add(new VideoBean(path, bitmap));
		}
		// The cursor is closed only after the loop completes.
		cursor.close();
		return videoBeans;
	}
}
