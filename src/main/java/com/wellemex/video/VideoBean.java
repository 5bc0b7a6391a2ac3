/*
 * Pairs a video's file path with its thumbnail bitmap; both are set in the constructor and are
 * only read afterwards.
 */
package com.wellemex.video;

import android.graphics.Bitmap;

/**
 * 本地视频：路径和缩略图
 */
public class VideoBean {

	private String videoPath;
	private Bitmap videoBitmap;

	public VideoBean(String videoPath, Bitmap videoBitmap) {
		this.videoPath = videoPath;
		this.videoBitmap = videoBitmap;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public Bitmap getVideoBitmap() {
		return videoBitmap;
	}
}
