package com.calrorex.sweetbaby.response;

/**
 * 宝宝信息返回
 */
public class BabyInfoUpdateResponse {
	private String status;
	private BabyInfoData data;
	private String expand1;
	private String expand2;
	private String expand3;

	public String getStatus() {
		return status;
	}

	public BabyInfoData getData() {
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

	public static class BabyInfoData {
		private String name;
		private String niceName;
		private String gender;
		private String birthday;
		private String icon;
		private String wishes;
		private String schoolId;
		private String gradesId;

		public String getName() {
			return name;
		}

		public String getNiceName() {
			return niceName;
		}

		public String getGender() {
			return gender;
		}

		public String getBirthday() {
			return birthday;
		}

		public String getIcon() {
			return icon;
		}

		public String getWishes() {
			return wishes;
		}

		public String getSchoolId() {
			return schoolId;
		}

		public String getGradesId() {
			return gradesId;
		}
	}
}
