/*
 * Reply holder whose data is one BabyInfoData rather than a list; getData returns null if the
 * field was never set. Every profile field, including birthday and the school and grade ids, is
 * kept as a String.
 */
package com.calrorex.sweetbaby.response;

/**
 * 宝宝信息返回
 */
public class BabyInfoUpdateResponse {
	private String status;
	private BabyInfoData data;

	public String getStatus() {
		return status;
	}

	public BabyInfoData getData() {
		return data;
	}

	public static class BabyInfoData {
		private String name;
		private String niceName;
		/**
		 * Kept as free text, so compare its string value.
		 */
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
