/*
 * Stands in for the IM SDK (a sign-in and chat service) that the chat with the teachers used.
 * Only the members the app calls; login succeeds for a non-empty user id and password, the
 * network always counts as connected, and no chat service is rebuilt.
 */
package com.alibaba.wxlib.util;

import android.app.Application;
import android.content.Context;

public class SysUtil {

	/** The stand-in keeps the application in YWChannel.prepare; nothing here needs it. */
	public static void setApplication(Application application) {
	}

	/**
	 * The SDK ran its message service (TCMS) in a process of its own; the stand-in starts no such
	 * process, so the app always runs in its main process.
	 */
	public static boolean isTCMSServiceProcess(Context context) {
		return false;
	}
}
