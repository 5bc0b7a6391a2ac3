package com.calrorex.sweetbaby.response;

import java.util.ArrayList;

/**
 * 视频收费标准列表返回
 */
public class VideoChargeResponse {
	private String status;
	private ArrayList<VideoChargeData> data;
	private String expand1;
	private String expand2;
	private String expand3;

	public String getStatus() {
		return status;
	}

	public ArrayList<VideoChargeData> getData() {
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
