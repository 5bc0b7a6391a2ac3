/*
 * Reply holder with a status and a list of TeacherData, each a name, icon and descriptions string;
 * items are Serializable with UID 1, so they can be put in an extra.
 */
package com.calrorex.sweetbaby.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 教师列表返回
 */
public class TeacherListResponse {
	private String status;
	private ArrayList<TeacherData> data;

	public String getStatus() {
		return status;
	}

	public ArrayList<TeacherData> getData() {
		return data;
	}

	public static class TeacherData implements Serializable {
		private static final long serialVersionUID = 1L;
		private String name;
		private String icon;
		private String descriptions;

		public String getName() {
			return name;
		}

		public String getIcon() {
			return icon;
		}

		public String getDescriptions() {
			return descriptions;
		}
	}
}
