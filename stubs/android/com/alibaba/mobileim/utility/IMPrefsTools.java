/*
 * Stands in for the IM SDK (a sign-in and chat service) that the chat with the teachers used.
 * Only the members the app calls; login succeeds for a non-empty user id and password, the
 * network always counts as connected, and no chat service is rebuilt.
 */
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class IMPrefsTools {

	private static final String PREFS_NAME = "IMPrefsTools";

	public static String getStringPrefs(Context context, String key, String defValue) {
		return getPrefs(context).getString(key, defValue);
	}

	public static void setStringPrefs(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
