package com.calrorex.sweetbaby.response;

/**
 * 学校资料返回
 */
public class SchoolDetailResponse {
	private String status;
	private schoolData data;
	private String expand1;
	private String expand2;
	private String expand3;

	public String getStatus() {
		return status;
	}

	public schoolData getData() {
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
