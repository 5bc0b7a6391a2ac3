/*
 * Reply holder with a status string and a list of BabyHomeWorkData, each giving title, contents,
 * icon, two time strings, tname and ticon, all read only through getters.
 */
package com.calrorex.sweetbaby.response;

import java.util.ArrayList;

/**
 * 宝贝作业列表返回
 */
public class BabyHomeWorkResponse {
	private String status;
	private ArrayList<BabyHomeWorkData> data;

	public String getStatus() {
		return status;
	}

	public ArrayList<BabyHomeWorkData> getData() {
		return data;
	}

	/**
	 * Does not implement Serializable, so items cannot go into a serializable extra.
	 */
	public static class BabyHomeWorkData {
		private String title;
		private String contents;
		private String icon;
		private String addtime;
		private String time;
		private String tname;
		private String ticon;

		public String getTitle() {
			return title;
		}

		public String getContents() {
			return contents;
		}

		public String getIcon() {
			return icon;
		}

		public String getAddtime() {
			return addtime;
		}

		public String getTime() {
			return time;
		}

		public String getTname() {
			return tname;
		}

		public String getTicon() {
			return ticon;
		}
	}
}
