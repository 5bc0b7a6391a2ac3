/*
 * Reply holder with a status and a list of NoticeData items carrying id, school id, title,
 * summary, contents, icon, name, addtime and readStatus, every one a String.
 */
package com.calrorex.sweetbaby.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 通知列表返回
 */
public class NoticeInfoResponse {
	private String status;
	private ArrayList<NoticeData> data;

	public String getStatus() {
		return status;
	}

	public ArrayList<NoticeData> getData() {
		return data;
	}

	/**
	 * Serializable with UID 1 so items can travel as extras.
	 */
	public static class NoticeData implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String schoolId;
		private String title;
		private String summary;
		private String contents;
		private String icon;
		private String name;
		private String addtime;
		/**
		 * A String, not a boolean, so callers compare its text value.
		 */
		private String readStatus;

		public String getId() {
			return id;
		}

		public String getSchoolId() {
			return schoolId;
		}

		public String getTitle() {
			return title;
		}

		public String getSummary() {
			return summary;
		}

		public String getContents() {
			return contents;
		}

		public String getIcon() {
			return icon;
		}

		public String getName() {
			return name;
		}

		public String getAddtime() {
			return addtime;
		}

		public String getReadStatus() {
			return readStatus;
		}
	}
}
