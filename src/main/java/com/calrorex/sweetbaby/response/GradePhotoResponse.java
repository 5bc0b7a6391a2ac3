package com.calrorex.sweetbaby.response;

import java.util.ArrayList;

/**
 * 班级相册列表返回
 */
public class GradePhotoResponse {
	private String status;
	private ArrayList<GradePhotoData> data;
	private String expand1;
	private String expand2;
	private String expand3;

	public String getStatus() {
		return status;
	}

	public ArrayList<GradePhotoData> getData() {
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

	public static class GradePhotoData {
		private String id;
		private String title;
		private String addtime;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getAddtime() {
			return addtime;
		}
	}
}
