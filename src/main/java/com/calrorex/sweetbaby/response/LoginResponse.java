/*
 * Reply holder whose data is a single LoginData carrying the user id, phone, token, babyId and
 * gradeName as strings, read only through getters.
 */
package com.calrorex.sweetbaby.response;

/**
 * 登录/注册返回
 */
public class LoginResponse {
	private String status;
	private LoginData data;

	public String getStatus() {
		return status;
	}

	public LoginData getData() {
		return data;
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
