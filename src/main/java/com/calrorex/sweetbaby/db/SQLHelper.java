/*
 * Opens database.db through SQLiteOpenHelper; onCreate and onUpgrade do nothing, so this class
 * creates no tables.
 */
package com.calrorex.sweetbaby.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库
 */
public class SQLHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "database.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open.
	 */
	public static final int VERSION = 1;

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
