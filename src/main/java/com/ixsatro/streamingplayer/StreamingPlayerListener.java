package com.ixsatro.streamingplayer;

/**
 * Callbacks StreamingPlayer makes as the native player reports its state. They may come from the
 * player's own thread, so implementations hand any view work to a Handler.
 */
public interface StreamingPlayerListener {

	public void onConnecting();

	public void onConnected();

	/** percent: 0~100 */
	public void onBuffering(int percent);

	public void onPlaying();

	public void onSeekFinished();

	public void onSeekFailed();

	public void onTimeout();

	public void onReconnecting();

	public void onConnectionFailed();

	public void onStoppedByError();

	public void onStoppedByEOF();

	/** second: the play position in seconds */
	public void onPlayTimeChanged(float second);
}
