package com.ixsatro.streamingplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * The video surface StreamingPlayer puts into the player screen. The native player asks it to
 * redraw after each decoded frame; the stand-in player decodes no frames, so it stays black.
 */
public class PlayerView extends View {

	/** 0, 1 or 2: how the video frame fills the view, cycled by the player screens. */
	private int mScreenFillMode = 0;

	public PlayerView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
	}

	public void setScreenFillMode(int screenFillMode) {
		mScreenFillMode = screenFillMode;
		requestRender();
	}

	/** Called from the player's thread, so the redraw is posted to the UI thread. */
	public void requestRender() {
		postInvalidate();
	}
}
