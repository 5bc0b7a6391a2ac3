/*
 * Reply holder with a status, a list of VideoByDayData begintime and endtime strings, and one
 * extra expand2 string; times stay text until a caller parses them.
 */
package com.calrorex.sweetbaby.response;

import java.util.ArrayList;

/**
 * 视频开放时间列表返回
 */
public class VideoOpenTimeResponse {
	private String status;
	private ArrayList<VideoByDayData> data;
	private String expand2;

	public String getStatus() {
		return status;
	}

	public ArrayList<VideoByDayData> getData() {
		return data;
	}

	public String getExpand2() {
		return expand2;
	}

	public static class VideoByDayData {
		private String begintime;
		private String endtime;

		public String getBegintime() {
			return begintime;
		}

		public String getEndtime() {
			return endtime;
		}
	}
}
