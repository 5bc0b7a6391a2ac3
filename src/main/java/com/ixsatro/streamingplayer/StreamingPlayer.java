/*
 * Drives one playback session over Player. Public controls call its native methods, while this
 * class, as the registered callback listener, receives playback events, keeps an integer state
 * code in mState and forwards events to a StreamingPlayerListener. Audio is 16-bit PCM:
 * onInitAudioTrack builds an AudioTrack and onAudioPlay writes into it, optionally through Sonic
 * at double speed. AUDIO_TRACK_LOCK guards writing, pausing, resuming, replacing and releasing the
 * track. setStreamingPlayerListener must be called before playback, since the event handlers call
 * mListener without a null check.
 */
package com.ixsatro.streamingplayer;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;
import android.widget.FrameLayout;

import org.vinuxproject.sonic.Sonic;

public class StreamingPlayer implements Player.OnCallbackListener {

	private static final String TAG = "(04)StreamingPlayer";

	private static final int AUDIO_BITPERSAMPLE = 16;

	private static final int AUDIO_FORMATE = AudioFormat.ENCODING_PCM_16BIT;

	public static final Object AUDIO_TRACK_LOCK = new Object();

	private float mDuration = 0;

	private Context mContext;
	private Player mPlayer;
	private PlayerView mPlayerview;

	/**
	 * Code 14 means stopped by the user. Codes 11 to 13 mean finished (connection failed, error,
	 * end of stream). Codes 1 to 10 mean an active session, except 6 for paused. The initial 0
	 * counts as connecting but not as playing.
	 */
	private int mState;
	private int mOldState;
	/**
	 * Holds 0 when there is no error. Otherwise it holds the negated nativePlay result or the
	 * param that came with state 12.
	 */
	private int mError;

	private String mUrl;
	private boolean mLive;
	private String mLogPath;

	private int mAudioSamplerate;
	private int mAudioChannels;
	private int mMinBuffSize;
	private int mAudioChannelCount;
	private AudioTrack mAudioTrack = null;

	private Sonic sonic = null;

	private StreamingPlayerListener mListener;

	public StreamingPlayer(Context context, FrameLayout screenView) {
		mContext = context;
		mPlayer = new Player();
		mPlayer.setOnCallbackListener(this);
		mPlayerview = new PlayerView(mContext);
		screenView.addView(mPlayerview, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		stop();
	}

	public void setStreamingPlayerListener(StreamingPlayerListener listener) {
		mListener = listener;
	}

	public void setViewRatio(int screenFillMode) {
		mPlayerview.setScreenFillMode(screenFillMode);
	}

	/**
	 * Does nothing while isPlaying is true. Otherwise it saves url, live and logPath so resume can
	 * restart a live stream, then starts at state 1. For example, a nativePlay result of -3 is
	 * returned as is and leaves mError at 3.
	 */
	public int play(String url, boolean live, String logPath) {
		int ret = 0;
		if (isPlaying()) {
			Log.i(TAG, "already playing");
		} else {
			mUrl = url;
			mLive = live;
			mLogPath = logPath;
			mState = 1;
			mError = 0;
			mDuration = 0;
			ret = mPlayer.nativePlay(mUrl, mLive ? 1 : 0, logPath);
			if (ret != 0) {
				mError = -ret;
			}
		}
		return ret;
	}

	public void stop() {
		// 14: stopped by the user
		mState = 14;
		mPlayer.nativeStop();
		if (mAudioTrack != null) {
			mAudioTrack.flush();
			mAudioTrack.stop();
		}
		// Release and clearing happen under the lock, so onAudioPlay, which checks for null under
		// the same lock, never writes to a released track.
		synchronized (AUDIO_TRACK_LOCK) {
			if (mAudioTrack != null) {
				mAudioTrack.release();
				mAudioTrack = null;
			}
		}
	}

	public void pause() {
		// A live stream is not paused in place. It is stopped and then marked 6, so resume plays
		// it again from the saved URL. Other streams save their current state for resume.
		if (!mLive) {
			mOldState = mState;
			// 6: paused
			mState = 6;
			mPlayer.nativePause();
			synchronized (AUDIO_TRACK_LOCK) {
				if (mAudioTrack != null) {
					mAudioTrack.pause();
				}
			}
		} else {
			stop();
			mState = 6;
		}
	}

	public void resume() {
		if (!mLive) {
			mState = mOldState;
			synchronized (AUDIO_TRACK_LOCK) {
				if (mAudioTrack != null) {
					mAudioTrack.play();
				}
			}
			mPlayer.nativeResume();
		} else {
			play(mUrl, mLive, mLogPath);
		}
	}

	public void mute(boolean mute) {
		mPlayer.nativeMute(mute);
	}

	public void rotate(int degree) {
		mPlayer.nativeRotate(degree);
	}

	public void seek(float second) {
		mPlayer.nativeSeek(second);
	}

	/**
	 * True for 0, 1 and 2, so a player that has never played also counts as connecting.
	 */
	public boolean isConnecting() {
		Log.d(TAG, "state:" + mState);
		return mState <= 2;
	}

	/**
	 * For example, 3 (buffering) and 9 (timeout) count as playing, while 6 (paused) and 14
	 * (stopped) do not.
	 */
	public boolean isPlaying() {
		Log.d(TAG, "state:" + mState);
		return mState >= 1
				&& mState <= 10
				&& mState != 6;
	}

	public boolean isPaused() {
		Log.d(TAG, "state:" + mState);
		return mState == 6;
	}

	public boolean isFinished() {
		Log.d(TAG, "state:" + mState);
		return mState >= 11
				&& mState <= 13;
	}

	public boolean isStopped() {
		Log.d(TAG, "state:" + mState);
		return mState == 14;
	}

	public float getDuration() {
		return mDuration;
	}

	/**
	 * Each event overwrites mState and clears mError. Known codes are forwarded to the listener,
	 * and codes such as 4 only update the state.
	 */
	@Override
	public void onStateChanged(int state, int param) {

		if (!isStopped()) {
			mState = state;
			mError = 0;
			switch (state) {
			case 1: // connecting
				mListener.onConnecting();
				break;
			case 2: // connected, param->duration
				mDuration = param;
				mListener.onConnected();
				break;
			case 3: // param->percent(0~100)
				int percent = param;
				mListener.onBuffering(percent);
				break;
			case 5: // playing
				mListener.onPlaying();
				break;
			case 7: // seek finished
				mListener.onSeekFinished();
				break;
			case 8: // seek failed
				mListener.onSeekFailed();
				break;
			case 9: // timeout
				mListener.onTimeout();
				break;
			case 10: // reconnecting
				mListener.onReconnecting();
				break;
			case 11: // connection failed
				mListener.onConnectionFailed();
				break;
			case 12: // param->error to show
				mError = param;
				mListener.onStoppedByError();
				break;
			case 13: // end of stream
				mListener.onStoppedByEOF();
				break;

			default:
				break;
			}
		}

	}

	@Override
	public void onPlayTimeChanged(float second) {
		mListener.onPlayTimeChanged(second);
	}

	@Override
	public void onVideoRefresh() {
		mPlayerview.requestRender();
	}

	@Override
	public int onAudioPlay(byte[] buffer, int size, int speed_up) {
		synchronized (AUDIO_TRACK_LOCK) {
			if (mAudioTrack != null) {
				if (speed_up == 1) {
					byte[] modifiedSamples = new byte[4096];
					sonic.putBytes(buffer, size);
					int availiableSize = sonic.availableBytes();
					if (availiableSize > 0) {
						// Grows the scratch array when Sonic holds more than 4096 bytes. For
						// example, 5000 ready bytes get a 10000-byte array.
						if (modifiedSamples.length < availiableSize) {
							modifiedSamples = new byte[availiableSize * 2];
						}
						sonic.receiveBytes(modifiedSamples, availiableSize);
						mAudioTrack.write(modifiedSamples, 0, availiableSize);
					}

				} else {
					mAudioTrack.write(buffer, 0, size);
				}
			}
		}
		return 0;
	}

	@Override
	public int onInitAudioTrack(int channelCount, int audioSamplerate) {
		mAudioSamplerate = audioSamplerate;
		mAudioChannelCount = channelCount;
		if (mAudioChannelCount > 1) {
			mAudioChannels = AudioFormat.CHANNEL_OUT_STEREO;
		} else {
			mAudioChannels = AudioFormat.CHANNEL_OUT_MONO;
		}
		mMinBuffSize = AudioTrack.getMinBufferSize(mAudioSamplerate,
				mAudioChannels, AUDIO_FORMATE);
		synchronized (AUDIO_TRACK_LOCK) {
			if (mAudioTrack != null) {
				mAudioTrack.release();
			}
			try {
				mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
						mAudioSamplerate, mAudioChannels, AUDIO_FORMATE,
						mMinBuffSize * 2, AudioTrack.MODE_STREAM);
				mAudioTrack.play();

				// A new Sonic is built for each track so that its sample rate and channel count
				// match the stream.
				sonic = new Sonic(mAudioSamplerate, mAudioChannelCount);
				float speed = 2.0f;
				sonic.setSpeed(speed);
			} catch (Exception exception) {
				Log.e(TAG, "can not create audiotrack");
				mAudioTrack = null;
				return -1;
			}
		}
		return mMinBuffSize * 2;
	}

}
