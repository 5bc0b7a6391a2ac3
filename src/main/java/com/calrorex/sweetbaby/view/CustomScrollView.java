/*
 * A ScrollView that takes over touches from its children only for drags that move more up or down
 * than sideways. Once a drag moves more sideways, it stays with the children until the finger
 * lifts.
 */
package com.calrorex.sweetbaby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

	private GestureDetector mGestureDetector = new GestureDetector(
			new YScrollDetector());
	View.OnTouchListener mGestureListener;
	private boolean canScroll = true;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		// Lifting the finger ends the gesture, so this clears the sideways lock for the next drag.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			canScroll = true;
		}

		if (super.onInterceptTouchEvent(ev)) {
			if (mGestureDetector.onTouchEvent(ev)) {
				result = true;
			}
		}
		return result;
	}

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			if (canScroll) {
				// For example, distanceX 10 and distanceY 4 sets false, and that holds until
				// ACTION_UP.
				if (Math.abs(distanceY) >= Math.abs(distanceX)) {
					canScroll = true;
				} else {
					canScroll = false;
				}
			}
			return canScroll;
		}
	}
}
