package com.calrorex.sweetbaby.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 教师列表返回
 */
public class TeacherListResponse {
	private String status;
	private ArrayList<TeacherData> data;
	private String expand1;
	private String expand2;
	private String expand3;

	public String getStatus() {
		return status;
	}

	public ArrayList<TeacherData> getData() {
		return data;
	}

	public String getExpand1() {
		return expand1;
	}

	public String getExpand2() {
		return expand2;
	}

	public String getExpand3() {
		return expand3;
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
