/*
 * Wraps the native library loaded in the static block: the native methods drive playback, and the
 * public on* methods relay playback events to a single registered listener. A listener must be set
 * before any event arrives, because each relay method uses mListener without a null check.
 */
package com.ixsatro.streamingplayer;

public class Player {

	public static final String TAG = "(01)Player";

	static {
		System.loadLibrary("player");
	}
	
    public interface OnCallbackListener{
        public void onStateChanged(int state,int param);
        public void onPlayTimeChanged(float second);
        public void onVideoRefresh();
        public int onAudioPlay(byte[] buffer, int size, int speed_up);
        public int onInitAudioTrack(int channelCount, int audioSamplerate);
    }
    public OnCallbackListener mListener = null;
    public void setOnCallbackListener(OnCallbackListener listener) {
    	mListener = listener;
    }
    
    public void onStateChanged(int state, int param) {
    	mListener.onStateChanged(state, param);
    }
    
    public void onPlayTimeChanged(float second) {
    	mListener.onPlayTimeChanged(second);
    }
    
    public void onVideoRefresh() {
    	mListener.onVideoRefresh();
    }
    
    public int onAudioPlay(byte[] buffer, int size, int speed_up) {
    	return mListener.onAudioPlay(buffer, size, speed_up);
    }
    
    public int onInitAudioTrack(int channelCount, int audioSamplerate) {
    	return mListener.onInitAudioTrack(channelCount, audioSamplerate);
    }

    /**
     * live is passed as an int flag (StreamingPlayer sends 1 for live, 0 otherwise). A nonzero
     * result means failure, and StreamingPlayer stores it negated as its error code.
     */
    public native int nativePlay(String path, int live, String log_path);

    public native void nativeStop();

    public native void nativePause();

    public native void nativeResume();

    public native void nativeSeek(float pos);

    public native void nativeMute(boolean mute);
    
    public native void nativeRotate(int degree);
}
