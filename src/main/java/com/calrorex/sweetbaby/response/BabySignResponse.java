/*
 * Reply holder with a status, a list of sign-in records, each a signtime and an icon string, and a
 * separate expand3 string.
 */
package com.calrorex.sweetbaby.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 签到记录列表返回
 */
public class BabySignResponse {
	private String status;
	private ArrayList<BabySignData> data;
	private String expand3;

	public String getStatus() {
		return status;
	}

	public ArrayList<BabySignData> getData() {
		return data;
	}

	public String getExpand3() {
		return expand3;
	}

	public static class BabySignData implements Serializable {
		/**
		 * A fixed serialVersionUID of 1 keeps serialized items readable while the field layout
		 * stays compatible.
		 */
		private static final long serialVersionUID = 1L;
		private String signtime;
		private String icon;

		public String getSigntime() {
			return signtime;
		}

		public String getIcon() {
			return icon;
		}
	}
}
