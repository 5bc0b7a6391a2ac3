/*
 * Reply holder with a status and a list of GradePhotoData, each an id, title and addtime string;
 * the item type is not Serializable.
 */
package com.calrorex.sweetbaby.response;

import java.util.ArrayList;

/**
 * 班级相册列表返回
 */
public class GradePhotoResponse {
	private String status;
	private ArrayList<GradePhotoData> data;

	public String getStatus() {
		return status;
	}

	public ArrayList<GradePhotoData> getData() {
		return data;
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
