/*
 * Stands in for the IM SDK (a sign-in and chat service) that the chat with the teachers used.
 * Only the members the app calls; login succeeds for a non-empty user id and password, the
 * network always counts as connected, and no chat service is rebuilt.
 */
package com.alibaba.mobileim;

import android.app.Application;

public class YWChannel {

	private static final YWChannel sInstance = new YWChannel();
	private static Application sApplication;

	private final NetWorkState netWorkState = new NetWorkState();

	public static YWChannel getInstance() {
		return sInstance;
	}

	/** Sets up the SDK for the application. */
	public static void prepare(Application application) {
		sApplication = application;
	}

	public static Application getApplication() {
		return sApplication;
	}

	public NetWorkState getNetWorkState() {
		return netWorkState;
	}

	public static class NetWorkState {

		/** The stand-in needs no network of its own, so it is always connected. */
		public boolean isNetWorkNull() {
			return false;
		}
	}
}
