/*
 * Turns a server status code string into its message text from string resources.
 */
package com.calrorex.sweetbaby.util;

import android.content.Context;

import com.calrorex.sweetbaby.R;

public class StructUtils {
	
	/**
	 * Only the exact strings "0" to "11" and "97" to "100" have messages; for example "98" gives
	 * R.string.struct_98, while "12", "01" or " 1" give "". A null type or a null context also
	 * gives "".
	 */
	public static String getMsg(String type,Context context){
		
		int id = 0;
		String string = "";
		if (type!=null) {
			
			if (type.equals("0")) {
				id = R.string.struct_0;
			} else if (type.equals("1")) {
				id = R.string.struct_1;
			} else if (type.equals("2")) {
				id = R.string.struct_2;
			} else if (type.equals("3")) {
				id = R.string.struct_3;
			} else if (type.equals("4")) {
				id = R.string.struct_4;
			} else if (type.equals("5")) {
				id = R.string.struct_5;
			} else if (type.equals("6")) {
				id = R.string.struct_6;
			} else if (type.equals("7")) {
				id = R.string.struct_7;
			} else if (type.equals("8")) {
				id = R.string.struct_8;
			} else if (type.equals("9")) {
				id = R.string.struct_9;
			} else if (type.equals("10")) {
				id = R.string.struct_10;
			} else if (type.equals("11")) {
				id = R.string.struct_11;
			} else if (type.equals("97")) {
				id = R.string.struct_97;
			} else if (type.equals("98")) {
				id = R.string.struct_98;
			} else if (type.equals("99")) {
				id = R.string.struct_99;
			} else if (type.equals("100")) {
				id = R.string.struct_100;
			}
			
			// 未知状态码没有对应的字符串资源，返回空串
			if (context!=null && id!=0){
				string = context.getResources().getString(id);
			}
		}
		
		return string;
	}

}
