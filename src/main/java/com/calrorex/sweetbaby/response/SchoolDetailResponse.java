/*
 * Reply holder whose data is a single schoolData with name, icon, descriptions, honor, wishes and
 * mien strings; getData returns one object, null if never set.
 */
package com.calrorex.sweetbaby.response;

/**
 * 学校资料返回
 */
public class SchoolDetailResponse {
	private String status;
	private schoolData data;

	public String getStatus() {
		return status;
	}

	public schoolData getData() {
		return data;
	}

	public static class schoolData {
		private String name;
		private String icon;
		private String descriptions;
		private String honor;
		private String wishes;
		private String mien;

		public String getName() {
			return name;
		}

		public String getIcon() {
			return icon;
		}

		public String getDescriptions() {
			return descriptions;
		}

		public String getHonor() {
			return honor;
		}

		public String getWishes() {
			return wishes;
		}

		public String getMien() {
			return mien;
		}
	}
}
