/*
 * Reply holder with a status and a list of ChildRecordData records;
 * RecordDetailsResponse.RecordData extends this item type, so list and detail replies share its
 * getters.
 */
package com.calrorex.sweetbaby.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 宝贝记录列表返回
 */
public class ChildRecordResponse {
	private String status;
	private ArrayList<ChildRecordData> data;

	public String getStatus() {
		return status;
	}

	public ArrayList<ChildRecordData> getData() {
		return data;
	}

	public static class ChildRecordData implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String title;
		private String contents;
		private String addtime;
		/**
		 * Images come as five fixed fields, not a list, so a caller collects the set ones itself,
		 * e.g. img1 and img2 filled with the rest null gives two pictures.
		 */
		private String img1;
		private String img2;
		private String img3;
		private String img4;
		private String img5;
		private String video;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getContents() {
			return contents;
		}

		public String getAddtime() {
			return addtime;
		}

		public String getImg1() {
			return img1;
		}

		public String getImg2() {
			return img2;
		}

		public String getImg3() {
			return img3;
		}

		public String getImg4() {
			return img4;
		}

		public String getImg5() {
			return img5;
		}

		public String getVideo() {
			return video;
		}
	}
}
