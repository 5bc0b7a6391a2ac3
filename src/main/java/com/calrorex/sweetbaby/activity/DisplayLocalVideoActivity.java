/*
 * Plays a local video, whose path comes from the "url" intent extra, with a media controller and
 * starts it at once. A finish label is hidden at start and shown when playback completes. The
 * re-record button clears Bimp's selection state and broadcasts
 * NewChildRecordActivity.RESET_VIDEO_ACTION before closing.
 */
package com.calrorex.sweetbaby.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.util.Bimp;

/**
 * 播放本地视频
 * 
 */
public class DisplayLocalVideoActivity extends BaseActivity{
	private VideoView item_videoView1;
	private TextView  text_finish_display;
	private MediaController mediaController;
	private String videoUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_publised_video_grida);
		videoUrl = getIntent().getStringExtra("url"); 
		// The controller is created before initWidget, which attaches it to the VideoView in both
		// directions.
		mediaController = new MediaController(this);
		initWidget();
	}
	@Override
	public void initWidget() {
			item_videoView1=(VideoView) findViewById(R.id.item_videoView1);
			text_finish_display=(TextView) findViewById(R.id.text_finish_display);
			//重新录制
			findViewById(R.id.new_record_child_btn).setOnClickListener(this);
			//返回
			findViewById(R.id.record_back_child_video).setOnClickListener(this);
			item_videoView1.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				@Override
				public void onCompletion(MediaPlayer mp) {
					text_finish_display.setVisibility(View.VISIBLE);
				}});
			item_videoView1.setVideoPath(videoUrl);
			item_videoView1.setMediaController(mediaController);
			mediaController.setMediaPlayer(item_videoView1);
			item_videoView1.requestFocus();
			// The label is hidden before playback starts, so it appears only once the completion
			// listener fires.
			text_finish_display.setVisibility(View.GONE);
			item_videoView1.start();
	}
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case  R.id.new_record_child_btn:
			//清空选中
			Bimp.tempSelectBitmap.clear();
			Bimp.max=0;
			// The broadcast goes out after the shared selection is cleared, so any receiver for
			// this action already sees the emptied state.
			Intent intent=new Intent(NewChildRecordActivity.RESET_VIDEO_ACTION);  
			sendBroadcast(intent);
			finish();
			break;
		case  R.id.record_back_child_video:
			finish();
			break;
		}
	}
}
