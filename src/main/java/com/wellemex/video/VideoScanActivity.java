/*
 * Lists the device's videos in a three-column grid and lets the user pick one. Tapping a cell
 * returns that video's path to the caller in the videoPath extra, with result code 1008, and
 * closes the screen.
 */
package com.wellemex.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calrorex.sweetbaby.R;

import java.util.ArrayList;

/**
 * 视频选择
 * 
 */
public class VideoScanActivity extends Activity {

	/** 发送播放视频广播——视频列表添加action */
	public static final String SEND_PLAY_VIDEO_NOTICE = "send_play_video_notice";
	/** 视频列表 */
	private ArrayList<VideoBean> videoBeans = new ArrayList<VideoBean>();
	/** 视频网格 */
	private GridView gridVideo;
	/** 点击的视频地址 */
	private String clickVideoPath;
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_scan);
		// initView must run first, since initData uses the grid it looks up.
		initView();
		initData();
		setWidgetListener();
	}

	/**
	 * 绑定布局
	 */
	private void initView() {
		gridVideo = (GridView) findViewById(R.id.main_gridVideo);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		// 初始化数据
		videoBeans = new ArrayList<VideoBean>();
		// The same list backs the adapter and the click handler, so a grid position indexes the
		// tapped video.
		videoBeans.addAll(LocalVideoUtil.getVideoBeansThumbnail(VideoScanActivity.this, getContentResolver()));
		// One value sets both the grid columns and the adapter's cell width, keeping each image
		// exactly one column wide.
		int gridColumns = 3;
		gridVideo.setNumColumns(gridColumns);
		// 选择视频列表
		final VideoGridViewAdapter gridViewAdapter = new VideoGridViewAdapter(
				VideoScanActivity.this, videoBeans, gridColumns);
		gridVideo.setAdapter(gridViewAdapter);
		gridVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				VideoBean bean = videoBeans.get(position);
				Intent i = new Intent();
				i.putExtra("videoPath", bean.getVideoPath());
				setResult(1008, i);
				finish();
			}
		});
	}

	/**
	 * 设置组件监听
	 */
	private void setWidgetListener() {
	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


}
