/*
 * Plays a video stream from the "url" intent extra inside a frame layout through StreamingPlayer,
 * and drives a bottom control panel with play/pause, elapsed and total time, a seek bar and a
 * status line. Player callbacks only store values in fields and queue message codes on mHandler,
 * whose handleMessage then updates the views one message at a time. The seek bar works in
 * milliseconds while the player reports seconds, and the flags mIsDrag and mIsSeeking stop time
 * updates from moving the bar during a user seek. The panel hides four seconds after it is shown,
 * and the activity pauses the player in onPause and calls onPlayPause again in onResume.
 */
package com.calrorex.sweetbaby.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calrorex.sweetbaby.R;
import com.ixsatro.streamingplayer.StreamingPlayer;
import com.ixsatro.streamingplayer.StreamingPlayerListener;
import com.ixsatro.streamingplayer.Utils;

public class RecordVideoPlayerActivity extends Activity implements StreamingPlayerListener

{
	private static final String TAG = "(05)MainPlayerActivity"; 

	private String mUrl;
	private boolean mLive;
	
	private Context context;
	private StreamingPlayer mStreamingPlayer;

	private FrameLayout mVideoFrameLayout;
	private int  mVideoFLHeight;
	/**
	 * View ratio code handed to setViewRatio; onCropScreen steps it 0, 1, 2 and back to 0.
	 */
	private int  mScreenMode = 0;
	
	private LinearLayout mCtlLinearLayout;
	private ImageButton mPlayImgBtn;
	private TextView mTimeTV;
	private TextView mDurationTV;
	private TextView mInfoTV;
	private SeekBar mSeekbar;
	/**
	 * True while the bottom panel is visible; set by the show and hide messages and by a frame tap
	 * that hides the panel.
	 */
	private boolean mIsBottomPannelShow = false;
	private String  mInfo = "";
	/**
	 * Latest buffering percentage from onBuffering, read when the buffering message is handled.
	 */
	private int     mPercent = 0;
	/**
	 * Current play position in seconds, written by onPlayTimeChanged and at the end of a seek
	 * drag.
	 */
	private float   mTime = 0.0f;
	/**
	 * True while the user's finger is on the seek bar; time updates are then ignored so the thumb
	 * is not pulled away.
	 */
	private boolean mIsDrag = false;
	/**
	 * True from the end of a drag until the seek finishes or fails, so queued positions do not
	 * move the bar back.
	 */
	private boolean mIsSeeking = false;
	private boolean mIsTextInfoShow = true;
	/**
	 * Position in seconds to seek to when playback is restarted after an error stop; 0 means the
	 * restart seeks nowhere.
	 */
	private float   mTimeTemp = 0.0f;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_video_player);
		context = this;
		// "live" defaults to false, so without the extra the stream is treated as seekable and
		// pausable.
		mUrl =   getIntent().getStringExtra("url");
		mLive =  getIntent().getBooleanExtra("live", false);
		initControl();
		mStreamingPlayer = new StreamingPlayer(this, mVideoFrameLayout);
		mStreamingPlayer.setStreamingPlayerListener(this);
		
		// External storage root with a trailing slash, passed as the third argument to play.
		String fpath =  Environment.getExternalStorageDirectory().getPath() + "/";
		mStreamingPlayer.play(mUrl, mLive, fpath);
	}
	
	private void initControl()
	{
		mVideoFrameLayout = (FrameLayout)findViewById(R.id.videoFrameLayout_record_video);
		// A tap hides a visible panel at once; otherwise it shows the panel and schedules a hide
		// after HIDE_TIMESPACE ms.
		mVideoFrameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mIsBottomPannelShow)
				{
					mIsBottomPannelShow = false;
					showControls(mIsBottomPannelShow);
				}
				else
				{
					showControls(HIDE_TIMESPACE);
				}
			}
		});
		
		mVideoFLHeight =  mVideoFrameLayout.getLayoutParams().height;
		
		if(mIsTextInfoShow)
		{
			mInfo = "";
			mInfoTV = (TextView)findViewById(R.id.txtInfo_record_video);
			mInfoTV.setText(mInfo);
		}
		
		
		mCtlLinearLayout = (LinearLayout)findViewById(R.id.bottomPannel_record_video);
		mPlayImgBtn = (ImageButton)findViewById(R.id.btnPlay_video_record);
		mPlayImgBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				onPlayPause();
			}
		});
		// Play button and seek bar start disabled with max 0 until the playing message enables
		// them for non-live streams.
		mPlayImgBtn.setImageResource(R.drawable.btn_playerplay);
		mPlayImgBtn.setEnabled(false);
		
		mTime = 0.0f; 
		mTimeTV = (TextView)findViewById(R.id.txtcurTime_video_record);
		mTimeTV.setText(Utils.secToString(mTime));
		
		mSeekbar = (SeekBar)findViewById(R.id.seekBar_record_video);
		mSeekbar.setOnSeekBarChangeListener(mSeekListener);
		mIsDrag = false;
		mIsSeeking = false;
	    mSeekbar.setMax(0);
	    mSeekbar.setProgress(0);
	    mSeekbar.setEnabled(false);
	    
	    mDurationTV = (TextView)findViewById(R.id.txtAllTime_video_record);
	    mDurationTV.setText(Utils.secToString(0.0f));
	}
	
	
	@Deprecated
	@SuppressLint("HandlerLeak")
	private void onCropScreen()
	{
		// cycles the view ratio mode 0 -> 1 -> 2 -> 0
		switch(mScreenMode)
		{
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
	
	
	
	private final static int EVENT_SHOWCONTROLS 		= 0x01;
	private final static int EVENT_HIDECONTROLS 	  	= 0x02;
	
	private final static int EVENT_CONNECTING 			= 0x03;
	private final static int EVENT_CONNECTED 			= 0x04;
	private final static int EVENT_BUFFERING 			= 0x05;
	private final static int EVENT_PLAYING 			    = 0x06;
	private final static int EVENT_PLAY_TIME_CHANGED 	= 0x07;
	private final static int EVENT_SEEK 				= 0x08;
	private final static int EVENT_SEEK_FINISHED 		= 0x09;
	private final static int EVENT_RECONNECTING 		= 0x0a;
	private final static int EVENT_CONNECT_FAILED 		= 0x0b;
	private final static int EVENT_STOPPED_WITH_ERROR 	= 0x0c;
	private final static int EVENT_STOPPED_WITH_EOF 	= 0x0d;
	
	/**
	 * Delay in milliseconds before the panel hides after showControls(int).
	 */
	private final static int HIDE_TIMESPACE 			= 4000;
	
	/**
	 * Created while the activity is constructed on the main thread, so it handles messages on that
	 * thread's looper; view updates from player callbacks pass through it.
	 */
	private final Handler mHandler = new Handler()
    {
     @Override
     public void handleMessage(Message msg)
     {
      switch(msg.what)
      {
      	case EVENT_SHOWCONTROLS:
      	{
      		mIsBottomPannelShow = true;
      		showControls(mIsBottomPannelShow);
      	}
      	break;
     
      	case EVENT_HIDECONTROLS:
      	{
      		mIsBottomPannelShow = false;
      		showControls(mIsBottomPannelShow);
      	}
      	break;
		
		case EVENT_CONNECTING:
		{
			mInfo = getString(R.string.connecting);
			// resetControl re-enables the play button, so it is disabled again here while
			// connecting.
			resetControl();
			mPlayImgBtn.setEnabled(false);
		}
		break;
		
		case EVENT_CONNECTED:
		{
			mInfo = getString(R.string.connected);
			if(mIsTextInfoShow)
			mInfoTV.setText(mInfo);
			mDurationTV.setText(Utils.secToString(mStreamingPlayer.getDuration()));
		    // Max is in milliseconds: a duration of 12.5 s gives 12500, matching progress values
		    // set from mTime * 1000.
		    mSeekbar.setMax((int)(mStreamingPlayer.getDuration() * 1000));
		    mSeekbar.setProgress(0);
		}
		break;
		
		case EVENT_BUFFERING:
		{
			mInfo = getString(R.string.buffering);
			
			mInfo += " " + mPercent + "%";
			if(mIsTextInfoShow)
			mInfoTV.setText(mInfo);
		}
		break;
		
		case EVENT_PLAYING:
		{
			// Live streams keep the play button and seek bar disabled.
			if(!mLive)
			{
				mPlayImgBtn.setEnabled(true);
				mPlayImgBtn.setImageResource(R.drawable.btn_playerpause);
				mSeekbar.setEnabled(true);
			}
			
			mInfo = getString(R.string.playing);
			if(mIsTextInfoShow)
			mInfoTV.setText(mInfo);
		}
		break;
		
		case EVENT_PLAY_TIME_CHANGED:
		{
			// No update while dragging or while a seek is pending, so the bar keeps the user's
			// chosen position.
			if(mIsDrag)
			{
				
			}
			else if(!mIsSeeking)
			{
				mTimeTV.setText(Utils.secToString(mTime));
			    mSeekbar.setProgress((int)(mTime * 1000));
			}
		}
		break;
		
		case EVENT_SEEK:
		{
			// arg1 is milliseconds, so 12500 becomes 12.5 s; clearing mTimeTemp means a later
			// restart does not repeat this seek.
			float pos = ((float)msg.arg1) / 1000;
			mStreamingPlayer.seek(pos);
			mTimeTemp = 0;
		}
		break;
		
		case EVENT_SEEK_FINISHED:
		{
			mIsSeeking = false;
		}
		break;
		
		case EVENT_RECONNECTING:
		{
			// Reset is posted as a separate task, so it runs after the current message has
			// finished.
			onResetControls();
		}
		break;
		
		case EVENT_CONNECT_FAILED:
		{
			mInfo = getString(R.string.connect_url_fail);
			onResetControls();
		}
		break;
		
		case EVENT_STOPPED_WITH_ERROR:
		{
			// Remembers where the error happened so the next press of play can restart and seek
			// back there.
			mTimeTemp = mTime;
			mInfo = getString(R.string.error);
			onResetControls();
		}
		break;
		
		case EVENT_STOPPED_WITH_EOF:
		{
			mInfo = getString(R.string.finish);
			onResetControls();
		}
		break;
      }
     }


    };
    
    /**
     * Chooses by player state: paused resumes, playing pauses, finished replays from the start;
     * when none of the three holds, only the panel is shown. Every path ends by showing the panel
     * for HIDE_TIMESPACE ms.
     */
    private void onPlayPause()
    {
    	if(mStreamingPlayer.isPaused())
    	{
    		mStreamingPlayer.resume();
        	mInfo = getString(R.string.playing);
        	if(mIsTextInfoShow)
        	mInfoTV.setText(mInfo);
        	mPlayImgBtn.setImageResource(R.drawable.btn_playerpause);
    	}
    	else if(mStreamingPlayer.isPlaying())
    	{
    		mStreamingPlayer.pause();
        	mInfo = getString(R.string.paused);
        	if(mIsTextInfoShow)
        	mInfoTV.setText(mInfo);
        	mPlayImgBtn.setImageResource(R.drawable.btn_playerplay);
    	}
    	else if(mStreamingPlayer.isFinished())
    	{
    		String fpath =  Environment.getExternalStorageDirectory().getPath() + "/";
    		mStreamingPlayer.play(mUrl, mLive, fpath);
    		
    		// resume from the position where playback stopped with an error
    		if(mTimeTemp != 0)
    		{
    			// The seek is queued behind the play call on mHandler, and any earlier queued seek
    			// is dropped first.
    			mHandler.removeMessages(EVENT_SEEK);
    			Message msg = mHandler.obtainMessage(EVENT_SEEK);
    			msg.arg1 = (int) (mTimeTemp * 1000);
    			mHandler.sendMessage(msg);
    		}
    	}
    	
    	showControls(HIDE_TIMESPACE);
    }
    
    /**
     * Cancels any pending hide, shows the panel through the handler, then schedules the hide after
     * interval ms; repeated calls keep pushing the hide back.
     */
    private void showControls(int interval)
	{
    	mHandler.removeMessages(EVENT_HIDECONTROLS);
    	mHandler.sendEmptyMessage(EVENT_SHOWCONTROLS);
    	mHandler.sendEmptyMessageDelayed(EVENT_HIDECONTROLS, interval);
	}
    
	/**
	 * Only toggles visibility of the panel and play button; it leaves mIsBottomPannelShow
	 * unchanged.
	 */
	private void showControls(boolean isBottomPannelShow)
	{
		mCtlLinearLayout.setVisibility(isBottomPannelShow ? View.VISIBLE : View.GONE);
		mPlayImgBtn.setVisibility(isBottomPannelShow ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Shows the current mInfo and returns time, duration and seek bar to zero with the seek bar
	 * disabled; the play button stays enabled with the play icon.
	 */
	private void resetControl()
	{
		if(mIsTextInfoShow)
		mInfoTV.setText(mInfo);
		
		mPlayImgBtn.setEnabled(true);
		mPlayImgBtn.setImageResource(R.drawable.btn_playerplay);
		mTime = 0.0f;
		mTimeTV.setText(Utils.secToString(mTime));
		mSeekbar.setMax(0);
		mSeekbar.setProgress(0);
		mSeekbar.setEnabled(false);
		
		mDurationTV.setText(Utils.secToString(0.0f));
	}
	private void onResetControls()
	{
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				resetControl();
			}
		});
	}
	/**
	 * Removes any pending message with the same code before queueing a new one, so a burst of
	 * callbacks within the delay collapses into one update that reads the latest field values.
	 */
	private void sendMyMessageDelayed(int what, int interval)
	{
		mHandler.removeMessages(what);
	    Message msg = mHandler.obtainMessage(what);
	    mHandler.sendMessageDelayed(msg, interval);
	}

	@Override
	public void onConnecting() 
	{
		sendMyMessageDelayed(EVENT_CONNECTING, 5);
	}


	@Override
	public void onConnected()
	{
		sendMyMessageDelayed(EVENT_CONNECTED, 5);
	}



	@Override
	public void onBuffering(int percent) 
	{
		mPercent = percent;
		sendMyMessageDelayed(EVENT_BUFFERING, 5);
	}



	@Override
	public void onPlaying()
	{
		sendMyMessageDelayed(EVENT_PLAYING, 5);
	}



	/**
	 * Drops queued time updates, which may still hold the old position, and clears mIsSeeking
	 * through a message 50 ms later.
	 */
	@Override
	public void onSeekFinished() 
	{
		mHandler.removeMessages(EVENT_PLAY_TIME_CHANGED);
		
		mHandler.sendEmptyMessageDelayed(EVENT_SEEK_FINISHED, 50);
	}



	@Override
	public void onSeekFailed()
	{
		mHandler.removeMessages(EVENT_PLAY_TIME_CHANGED);
		mIsSeeking = false;
	}



	@Override
	public void onTimeout()
	{
		mHandler.post(new Runnable() {

			@SuppressLint("ShowToast")
			@Override
			public void run() {
				Toast.makeText(RecordVideoPlayerActivity.this, R.string.connect_url_timeout, Toast.LENGTH_LONG).show();
			}
			
		});
	}



	/**
	 * Reconnect resets are applied only to live streams.
	 */
	@Override
	public void onReconnecting() 
	{
		if(mLive)
		sendMyMessageDelayed(EVENT_RECONNECTING, 5);
	}



	@Override
	public void onConnectionFailed() 
	{
		sendMyMessageDelayed(EVENT_CONNECT_FAILED, 5);
	}



	@Override
	public void onStoppedByEOF() 
	{
		sendMyMessageDelayed(EVENT_STOPPED_WITH_EOF, 5);
	}



	@Override
	public void onStoppedByError() 
	{
		sendMyMessageDelayed(EVENT_STOPPED_WITH_ERROR, 5);
	}



	/**
	 * Each call pushes the time update back 10 ms, and mTime holds the latest value when the
	 * message finally runs.
	 */
	@Override
	public void onPlayTimeChanged(float currentTime) 
	{
		mTime = currentTime;
		sendMyMessageDelayed(EVENT_PLAY_TIME_CHANGED, 10);
	}
	
	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener()
	{
		public void onProgressChanged(SeekBar seekBar, int nProgress, boolean bFromUser)
		{

		}
		
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			mIsDrag = true;
			
			Log.d(TAG, "onStartTrackingTouch");
		}
		
		// Puts the released progress in milliseconds into the seek message and marks a seek as
		// pending; the handler then calls seek on the player.
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			mIsDrag = false;
			mIsSeeking = true;
			mHandler.removeMessages(EVENT_SEEK);
			Message m = mHandler.obtainMessage(EVENT_SEEK);
			m.arg1 = seekBar.getProgress();
			mTime = m.arg1/1000;
			mHandler.sendMessage(m);
			
			mTimeTV.setText(Utils.secToString(mTime));
			showControls(HIDE_TIMESPACE);
			
			Log.d(TAG, "onStopTrackingTouch pos=" + seekBar.getProgress());
		}
	};
	
	@Override
	protected void onDestroy() 
	{
		Log.d(TAG, "onDestroy");
		
		// Nulling the player makes any later onPause or onResume skip it.
		if(mStreamingPlayer != null)
		{
			mStreamingPlayer.onDestroy();
			mStreamingPlayer = null;
		}
		
		super.onDestroy();
	}



	/**
	 * Pauses through onPlayPause only when playing, which also sets the paused status text and the
	 * play icon.
	 */
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		if(mStreamingPlayer != null)
		{
			Log.d(TAG, "onPause");
			if(mStreamingPlayer.isPlaying())
			{
				onPlayPause();
			}
		}
	}



	/**
	 * When the player is not playing, onPlayPause resumes a paused player or restarts a finished
	 * one, seeking to mTimeTemp if it is set.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		if(mStreamingPlayer != null)
		{
			if(!mStreamingPlayer.isPlaying())
			{
				onPlayPause();
			}
		}
	}






}
