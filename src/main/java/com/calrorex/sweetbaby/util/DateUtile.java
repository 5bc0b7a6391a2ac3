/*
 * Date parsing helpers; stringToLong reuses stringToDate and turns a failed parse into 0
 * milliseconds.
 */
package com.calrorex.sweetbaby.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtile {

	/**
	 * 按formatType解析时间字符串，解析失败返回null
	 */
	public static Date stringToDate(String strTime, String formatType) {
		// A new formatter is built on each call with the default locale and time zone; an invalid
		// pattern throws IllegalArgumentException, which is not caught here.
		SimpleDateFormat formatter = new SimpleDateFormat(formatType);
		Date date = null;
		try {
			date = formatter.parse(strTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 按formatType解析时间字符串，返回毫秒数，解析失败返回0
	 */
	public static long stringToLong(String strTime, String formatType) {
		Date date = stringToDate(strTime, formatType);
		if (date == null) {
			return 0;
		}
		return date.getTime();
	}
}
