/*
 * Reply holder with a status string and a list of ActivityData items; nothing here assigns the
 * fields, which are only read through getters. Every value, including times and counts, is a
 * String, and getData returns the held list itself, so changes to it show in this object.
 */
package com.calrorex.sweetbaby.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 活动列表返回
 */
public class ActivityInfoResponse {
	private String status;
	private ArrayList<ActivityData> data;

	public String getStatus() {
		return status;
	}

	public ArrayList<ActivityData> getData() {
		return data;
	}

	public static class ActivityData implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String schoolId;
		private String title;
		private String icon;
		private String contents;
		private String addUser;
		private String addtime;
		private String beginTime;
		private String endTime;
		/**
		 * Kept as text, so parse it before arithmetic, e.g. "12" through Integer.parseInt.
		 */
		private String participateCount;

		public String getId() {
			return id;
		}

		public String getSchoolId() {
			return schoolId;
		}

		public String getTitle() {
			return title;
		}

		public String getIcon() {
			return icon;
		}

		public String getContents() {
			return contents;
		}

		public String getAddUser() {
			return addUser;
		}

		public String getAddtime() {
			return addtime;
		}

		public String getBeginTime() {
			return beginTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public String getParticipateCount() {
			return participateCount;
		}
	}
}
