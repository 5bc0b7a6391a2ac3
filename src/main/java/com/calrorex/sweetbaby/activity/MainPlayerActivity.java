/*
 * Plays the stream whose URL and live flag arrive as intent extras, drawing video into a frame
 * layout through StreamingPlayer, with an auto-hiding bottom panel of play/pause, seek bar and
 * time labels. The player's listener callbacks only store values in fields and queue short delayed
 * messages, and mHandler turns those messages into view updates. The seek bar works in
 * milliseconds while the player reports and seeks in seconds. Touch, seek and pause state are
 * shared through boolean fields that keep player time updates from overwriting the bar during a
 * drag or an unfinished seek.
 */
package com.calrorex.sweetbaby.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.calrorex.sweetbaby.R;
import com.ixsatro.streamingplayer.StreamingPlayer;
import com.ixsatro.streamingplayer.StreamingPlayerListener;
import com.ixsatro.streamingplayer.Utils;

public class MainPlayerActivity extends Activity implements
		StreamingPlayerListener {
	private static final String TAG = "(05)MainPlayerActivity";
	
	private static final int EVENT_SHOWCONTROLS = 1;
	private static final int EVENT_HIDECONTROLS = 2;
	private static final int EVENT_CONNECTING = 3;
	private static final int EVENT_CONNECTED = 4;
	private static final int EVENT_BUFFERING = 5;
	private static final int EVENT_PLAYING = 6;
	private static final int EVENT_PLAY_TIME_CHANGED = 7;
	private static final int EVENT_SEEK = 8;
	private static final int EVENT_SEEK_FINISHED = 9;
	private static final int EVENT_RECONNECTING = 10;
	private static final int EVENT_CONNECT_FAILED = 11;
	private static final int EVENT_STOPPED_WITH_ERROR = 12;
	private static final int EVENT_STOPPED_WITH_EOF = 13;
	/**
	 * Auto-hide delay in milliseconds passed to showControls(int).
	 */
	private static final int HIDE_TIMESPACE = 4000; // 4 seconds
	
	private TextView mInfoTV;
	/**
	 * Tracked so a tap on the video can tell whether to hide the panel or show it.
	 */
	private boolean mIsBottomPannelShow;
	private ImageButton mPlayImgBtn;
	private TextView mTimeTV;
	private TextView mDurationTV;
	private SeekBar mSeekbar;
	private String mUrl;
	private int mVideoFLHeight;
	private FrameLayout mVideoFrameLayout;
	private boolean mLive;
	private Context context;
	private StreamingPlayer mStreamingPlayer;
	private String mInfo;
	/**
	 * Written by onBuffering and read later when EVENT_BUFFERING is handled, so the latest percent
	 * is shown.
	 */
	private int mPercent;
	private float mTime;
	private LinearLayout mCtlLinearLayout;
	/**
	 * True only while the user's finger is on the seek bar.
	 */
	private boolean mIsDrag;
	/**
	 * Set when a drag ends and cleared by EVENT_SEEK_FINISHED or onSeekFailed; it blocks progress
	 * updates in between.
	 */
	private boolean mIsSeeking;
	private boolean mIsTextInfoShow;

	/**
	 * Position in seconds saved on an error stop; onPlayPause seeks back to it after a restart,
	 * and EVENT_SEEK clears it to 0.
	 */
	private float mTimeTemp;

	/**
	 * Cycled 0, 1, 2, 0 by onCropScreen and handed to setViewRatio.
	 */
	private int mScreenMode = 0;
	

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// hide title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_player);
		this.context = this;
		mIsBottomPannelShow = false;
		mInfo = "";
		mPercent = 0;
		mTime = 0;
		mIsDrag = false;
		mIsSeeking = false;
		mIsTextInfoShow = true;
		mTimeTemp = 0;
		Intent i = getIntent();
		mUrl = i.getStringExtra("url");
		mLive = i.getBooleanExtra("live", false);
		initControl();
		// Must run after initControl, because the player is given mVideoFrameLayout, which
		// initControl looks up.
		mStreamingPlayer = new StreamingPlayer(this, mVideoFrameLayout);
		mStreamingPlayer.setStreamingPlayerListener(this);
		mStreamingPlayer.play(mUrl, mLive, Environment
				.getExternalStorageDirectory().getPath() + "/");
		showControls(HIDE_TIMESPACE);
	}

	private void initControl() {
		mVideoFrameLayout = (FrameLayout) findViewById(R.id.videoFrameLayout);
		// A tap hides a visible panel at once; otherwise it shows the panel and schedules the
		// hide.
		mVideoFrameLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mIsBottomPannelShow) {
					mIsBottomPannelShow = false;
					showControls(mIsBottomPannelShow);
				} else {
					showControls(HIDE_TIMESPACE);
				}
			}
		});
		mVideoFLHeight = mVideoFrameLayout.getLayoutParams().height;
		if (mIsTextInfoShow) {
			mInfo = "";
			mInfoTV = (TextView)findViewById(R.id.txtInfo);
			mInfoTV.setText(mInfo);
		}
		mCtlLinearLayout = (LinearLayout) findViewById(R.id.bottomPannel);
		mPlayImgBtn = (ImageButton) findViewById(R.id.btnPlay);
		mPlayImgBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				onPlayPause();
			}
		});
		mPlayImgBtn.setImageResource(R.drawable.btn_playerplay);
		mPlayImgBtn.setEnabled(false);
		mTime = 0;
		mTimeTV = (TextView) findViewById(R.id.txtcurTime);
		mTimeTV.setText(Utils.secToString(mTime));
		mSeekbar = (SeekBar)findViewById(R.id.seekBar);
		mSeekbar.setOnSeekBarChangeListener(mSeekListener);
		mIsDrag = false;
		mIsSeeking = false;
		// Max 0 and disabled until EVENT_CONNECTED sets the max from the stream duration.
		mSeekbar.setMax(0);
		mSeekbar.setProgress(0);
		mSeekbar.setEnabled(false);
		mDurationTV = (TextView)findViewById(R.id.txtAllTime);
		mDurationTV.setText(Utils.secToString(0));
	}

	private final OnSeekBarChangeListener mSeekListener = new OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar bar) {
			mIsDrag = true;
			Log.d(TAG, "onStartTrackingTouch");
		}
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
		}
		// The progress is in milliseconds, so releasing at 65000 queues a seek to 65.0 s. Removing
		// any queued EVENT_SEEK first means only the last release is acted on.
		public void onStopTrackingTouch(SeekBar bar) {
			mIsDrag = false;
			mIsSeeking = true;
			mHandler.removeMessages(EVENT_SEEK);
			Message msg = mHandler.obtainMessage(EVENT_SEEK);
			msg.arg1 = bar.getProgress();
			mTime = msg.arg1 / 1000;
			mHandler.sendMessage(msg);
			mTimeTV.setText(Utils.secToString(mTime));
			showControls(HIDE_TIMESPACE);
			Log.d(TAG, "onStopTrackingTouch " + "pos=" + bar.getProgress());
		}
	};

	@Deprecated
	private void onCropScreen() {
		switch (mScreenMode) {
		case 0:
			mScreenMode = 1;
			break;
		case 1:
			mScreenMode = 2;
			break;
		case 2:
			mScreenMode = 0;
			break;
		}
		mStreamingPlayer.setViewRatio(mScreenMode);
	}

	/**
	 * Removing the pending hide makes each call restart the timer: calls at 0 ms and 3000 ms hide
	 * the panel at 7000 ms, not 4000 ms.
	 */
	private void showControls(int delay) {
		mHandler.removeMessages(EVENT_HIDECONTROLS);
		mHandler.sendEmptyMessage(EVENT_SHOWCONTROLS);
		mHandler.sendEmptyMessageDelayed(EVENT_HIDECONTROLS, delay);
	}

	private void showControls(boolean show) {
		mCtlLinearLayout.setVisibility(show ? View.VISIBLE : View.GONE);
		mPlayImgBtn.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Resumes if paused, pauses if playing, and restarts if finished. After a restart, a saved
	 * error position is replayed as a seek, e.g. 42.5 s becomes arg1 42500. In any other state
	 * only the panel timer restarts.
	 */
	private void onPlayPause() {
		if (mStreamingPlayer.isPaused()) {
			mStreamingPlayer.resume();
			mInfo = getString(R.string.playing);
			if (mIsTextInfoShow) {
				mInfoTV.setText(mInfo);
			}
			mPlayImgBtn.setImageResource(R.drawable.btn_playerpause);
		} else {
			if (mStreamingPlayer.isPlaying()) {
				mStreamingPlayer.pause();
				mInfo = getString(R.string.paused);
				if (mIsTextInfoShow) {
					mInfoTV.setText(mInfo);
				}
				mPlayImgBtn.setImageResource(R.drawable.btn_playerplay);
			} else if (mStreamingPlayer.isFinished()) {
				mStreamingPlayer.play(mUrl, mLive, Environment
						.getExternalStorageDirectory().getPath() + "/");
				if (mTimeTemp != 0) {
					mHandler.removeMessages(EVENT_SEEK);
					Message msg = mHandler.obtainMessage(EVENT_SEEK);
					msg.arg1 = (int)(mTimeTemp * 1000);
					mHandler.sendMessage(msg);
				}
			}
		}
		showControls(HIDE_TIMESPACE);
	}

	/**
	 * Shows whatever mInfo the caller set just before, re-enables the button and returns time,
	 * seek bar and duration to zero.
	 */
	private void resetControl() {
		if (mIsTextInfoShow) {
			mInfoTV.setText(mInfo);
		}
		mPlayImgBtn.setEnabled(true);
		mPlayImgBtn.setImageResource(R.drawable.btn_playerplay);
		mTime = 0;
		mTimeTV.setText(Utils.secToString(mTime));
		mSeekbar.setMax(0);
		mSeekbar.setProgress(0);
		mSeekbar.setEnabled(false);
		mDurationTV.setText(Utils.secToString(0));
	}

	/**
	 * Posted through mHandler, so the reset runs after the message being handled now.
	 */
	private void onResetControls() {
		mHandler.post(new Runnable() {
			public void run() {
				resetControl();
			}
		});
	}

	/**
	 * Dropping queued messages of the same kind collapses a burst of callbacks into one view
	 * update that reads the newest field values.
	 */
	private void sendMyMessageDelayed(int what, int delay) {
		mHandler.removeMessages(what);
		Message msg = mHandler.obtainMessage(what);
		mHandler.sendMessageDelayed(msg, delay);
	}

	/**
	 * StreamingPlayer notify StreamingPlayerListener
	 */

	@Override
	public void onConnecting() {
		sendMyMessageDelayed(EVENT_CONNECTING, 5);
	}

	@Override
	public void onConnected() {
		sendMyMessageDelayed(EVENT_CONNECTED, 5);
	}

	@Override
	public void onBuffering(int percent) {
		mPercent = percent;
		sendMyMessageDelayed(EVENT_BUFFERING, 5);
	}

	@Override
	public void onPlaying() {
		sendMyMessageDelayed(EVENT_PLAYING, 5);
	}

	@Override
	public void onSeekFinished() {
		// Dropping queued time updates stops a stale pre-seek position from being drawn.
		// mIsSeeking is cleared only 50 ms later.
		mHandler.removeMessages(EVENT_PLAY_TIME_CHANGED);
		mHandler.sendEmptyMessageDelayed(EVENT_SEEK_FINISHED, 50);
	}

	@Override
	public void onSeekFailed() {
		mHandler.removeMessages(EVENT_PLAY_TIME_CHANGED);
		mIsSeeking = false;
	}

	@Override
	public void onTimeout() {
		mHandler.post(new Runnable() {
			@SuppressLint("ShowToast")
			public void run() {
				Toast.makeText(MainPlayerActivity.this,
						R.string.connect_url_timeout, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onReconnecting() {
		// Reconnect notices reset the controls only for live streams.
		if (mLive) {
			sendMyMessageDelayed(EVENT_RECONNECTING, 5);
		}
	}

	@Override
	public void onConnectionFailed() {
		sendMyMessageDelayed(EVENT_CONNECT_FAILED, 5);
	}

	@Override
	public void onStoppedByEOF() {
		sendMyMessageDelayed(EVENT_STOPPED_WITH_EOF, 5);
	}

	@Override
	public void onStoppedByError() {
		sendMyMessageDelayed(EVENT_STOPPED_WITH_ERROR, 5);
	}

	@Override
	public void onPlayTimeChanged(float time) {
		mTime = time;
		sendMyMessageDelayed(EVENT_PLAY_TIME_CHANGED, 10);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * each case below touches views on that thread.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_SHOWCONTROLS:
				mIsBottomPannelShow = true;
				showControls(mIsBottomPannelShow);
				break;
			case EVENT_HIDECONTROLS:
				mIsBottomPannelShow = false;
				showControls(mIsBottomPannelShow);
				break;
			case EVENT_CONNECTING:
				mInfo = MainPlayerActivity.this.getString(R.string.connecting);
				// resetControl enables the button, so it is disabled again afterwards until
				// EVENT_PLAYING.
				resetControl();
				mPlayImgBtn.setEnabled(false);
				break;
			case EVENT_CONNECTED:
				mInfo = MainPlayerActivity.this.getString(R.string.connected);
				if (mIsTextInfoShow) {
					mInfoTV.setText(mInfo);
				}
				mDurationTV.setText(Utils.secToString(mStreamingPlayer
						.getDuration()));
				// Duration in seconds is scaled to milliseconds, e.g. 125.5 s gives a max of
				// 125500.
				mSeekbar.setMax((int)(mStreamingPlayer.getDuration() * 1000));
				mSeekbar.setProgress(0);
				break;
			case EVENT_BUFFERING:
				mInfo = MainPlayerActivity.this.getString(R.string.buffering) + " " + mPercent + "%";
				if (mIsTextInfoShow) {
					mInfoTV.setText(mInfo);
				}
				break;
			case EVENT_PLAYING:
				// Live streams never get an enabled button or seek bar.
				if (!mLive) {
					mPlayImgBtn.setEnabled(true);
					mPlayImgBtn.setImageResource(R.drawable.btn_playerpause);
					mSeekbar.setEnabled(true);
				}
				mInfo = MainPlayerActivity.this.getString(R.string.playing);
				if (mIsTextInfoShow) {
					mInfoTV.setText(mInfo);
				}
				break;
			case EVENT_PLAY_TIME_CHANGED:
				// Skipping updates during a drag or an unfinished seek keeps the thumb from
				// jumping back to the old position.
				if ((!mIsDrag) && (!mIsSeeking)) {
					mTimeTV.setText(Utils.secToString(mTime));
					mSeekbar.setProgress((int)(mTime*1000));
				}
				break;
			case EVENT_SEEK:
				// Converts milliseconds back to the seconds the player expects.
				float to = msg.arg1 / 1000.0f;
				mStreamingPlayer.seek(to);
				mTimeTemp = 0;
				break;
			case EVENT_SEEK_FINISHED:
				mIsSeeking = false;
				break;
			case EVENT_RECONNECTING:
				onResetControls();
				break;
			case EVENT_CONNECT_FAILED:
				mInfo = MainPlayerActivity.this.getString(R.string.connect_url_fail);
				onResetControls();
				break;
			case EVENT_STOPPED_WITH_ERROR:
				// Remembers where playback died, so the next play from the finished state can seek
				// there.
				mTimeTemp = mTime;
				mInfo = MainPlayerActivity.this.getString(R.string.error);
				onResetControls();
				break;
			case EVENT_STOPPED_WITH_EOF:
				mInfo = MainPlayerActivity.this.getString(R.string.finish);
				onResetControls();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Nulling the player makes the null checks in onPause and onResume skip it afterwards.
	 */
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		if (mStreamingPlayer != null) {
			mStreamingPlayer.onDestroy();
			mStreamingPlayer = null;
		}		
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (mStreamingPlayer != null) {
			Log.d(TAG, "onPause");
			if (mStreamingPlayer.isPlaying()) {
				onPlayPause();
			}
		}
	}
	/**
	 * Any non-playing state goes to onPlayPause, which resumes a paused player or restarts a
	 * finished one.
	 */
	protected void onResume() {
		super.onResume();
		super.onResume();
		if (mStreamingPlayer != null) {
			if (!mStreamingPlayer.isPlaying()) {
				onPlayPause();
			}
		}
	}
}
