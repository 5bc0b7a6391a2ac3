/*
 * Static state shared across the whole process: a number set to 5 and a list of activities.
 */
package com.calrorex.sweetbaby.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	
	public static int num = 5;
	public static List<Activity> activityList = new ArrayList<Activity>();

}
