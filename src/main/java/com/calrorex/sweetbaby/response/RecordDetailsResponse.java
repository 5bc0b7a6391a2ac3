package com.calrorex.sweetbaby.response;

/**
 * 宝贝记录详情返回
 */
public class RecordDetailsResponse {
	private String status;
	private RecordData data;

	public String getStatus() {
		return status;
	}

	public RecordData getData() {
		return data;
	}

	public static class RecordData {
		private String title;
		private String contents;
		private String img1;
		private String img2;
		private String img3;
		private String img4;
		private String img5;
		private String video;

		public String getTitle() {
			return title;
		}

		public String getContents() {
			return contents;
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
