package com.calrorex.sweetbaby.response;

/**
 * 登录/注册返回
 */
public class LoginResponse {
	private String status;
	private LoginData data;
	private String expand1;
	private String expand2;
	private String expand3;

	public String getStatus() {
		return status;
	}

	public LoginData getData() {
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

	public static class LoginData {
		private String id;
		private String phone;
		private String token;
		private String babyId;
		private String gradeName;

		public String getId() {
			return id;
		}

		public String getPhone() {
			return phone;
		}

		public String getToken() {
			return token;
		}

		public String getBabyId() {
			return babyId;
		}

		public String getGradeName() {
			return gradeName;
		}
	}
}
