/*
 * Static selection state shared by every screen for the whole process.
 */
package com.calrorex.sweetbaby.util;

import java.util.ArrayList;

/**
 * 已选中的图片（新建成长记录时选的照片）
 */
public class Bimp {
	public static int max = 0;
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
