/*
 * Reply holder with a status and a list of VideoChargeData pairs, months and price, both Strings
 * to parse before computing.
 */
package com.calrorex.sweetbaby.response;

import java.util.ArrayList;

/**
 * 视频收费标准列表返回
 */
public class VideoChargeResponse {
	private String status;
	private ArrayList<VideoChargeData> data;

	public String getStatus() {
		return status;
	}

	public ArrayList<VideoChargeData> getData() {
		return data;
	}

	public static class VideoChargeData {
		private String months;
		private String price;

		public String getMonths() {
			return months;
		}

		public String getPrice() {
			return price;
		}
	}
}
