package com.wellemex.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Helpers that either pass a video to another app with ACTION_VIEW or play it in a given
 * VideoView.
 */
public class VideoPlayUtil {

	/**
	 * 播放本地视频
	 * 
	 * @param act
	 * @param videoType
	 * @param videoPath
	 */
	@SuppressLint("SdCardPath")
	public static void playLocalVideo(Activity act, String videoType,
			String videoPath) {
		Intent intent = new Intent();
		// 创建Intent，准备执行系统Action
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("file://" + videoPath);
		intent.setDataAndType(uri, videoType);
		// Throws ActivityNotFoundException if no installed app handles this URI and type.
		act.startActivity(intent);// 执行启动Action
	}

	/**
	 * 播放本地视频
	 * 
	 * @param act
	 * @param videoPath
	 */
	@SuppressLint("SdCardPath")
	public static void playLocalVideo(Activity act, String videoPath) {
		Intent intent = new Intent();
		// 创建Intent，准备执行系统Action
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("file://" + videoPath);
		// No MIME type is set, so apps are matched by the URI alone.
		intent.setData(uri);
		act.startActivity(intent);// 执行启动Action
	}

	/**
	 * 播放网络视频
	 * 
	 * @param act
	 * @param videoType
	 * @param path
	 */
	public static void playNetVideo(Activity act, String videoType,
			String path) {
		Intent intent = new Intent();
		// 创建Intent，准备执行系统Action
		intent.setAction(Intent.ACTION_VIEW);
		// 设置网络视频的RUL
		if (TextUtils.isEmpty(videoType)) {
			// A null or empty type falls back to any video type.
			videoType = "video/*";
		}
		// path must be a full URI with its scheme.
		Uri uri = Uri.parse(path);
		// 设置MIME类型
		intent.setDataAndType(uri, videoType);
		act.startActivity(intent);// 执行启动Action
	}

	/**
	 * 播放网络视频
	 * 
	 * @param act
	 * @param path
	 */
	public static void playNetVideo(Activity act, String path) {
		Intent intent = new Intent();
		// 创建Intent，准备执行系统Action
		intent.setAction(Intent.ACTION_VIEW);
		// 设置网络视频的RUL
		Uri uri = Uri.parse(path);
		intent.setData(uri);
		act.startActivity(intent);// 执行启动Action
	}

	/**
	 * 设置VideoView本地或网络地址 播放
	 * 
	 * @param videoView
	 * @param path
	 * @param act
	 * @param isStart
	 */
	public static void playByVideoView(VideoView videoView, String path,
			Context act, boolean isStart) {
		Uri uri = Uri.parse(path);
		// Each call attaches a new MediaController.
		videoView.setMediaController(new MediaController(act));
		videoView.setVideoURI(uri);
		// 开始播放视频
		if (isStart)
			videoView.start();
		videoView.requestFocus();
	}

	/**
	 * 开始播放VideoView
	 * 
	 * @param videoView
	 */
	public static void startPlayVideoView(VideoView videoView) {
		// 开始播放视频
		videoView.start();
	}
}
