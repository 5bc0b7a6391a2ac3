package com.ixsatro.streamingplayer;

public class Utils {

	/**
	 * Whole seconds as "mm:ss", or "h:mm:ss" from one hour on, e.g. 75.6 → "01:15", 3725 →
	 * "1:02:05".
	 */
	public static String secToString(float second) {
		int total = (int) second;
		int hour = total / 3600;
		int minute = total % 3600 / 60;
		int sec = total % 60;
		if (hour > 0) {
			return String.format("%d:%02d:%02d", hour, minute, sec);
		}
		return String.format("%02d:%02d", minute, sec);
	}
}
