package com.calrorex.sweetbaby.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 校园新闻列表返回
 */
public class NewsListResponse {
	private String status;
	private ArrayList<NewsData> data;
	private String expand1;
	private String expand2;
	private String expand3;

	public String getStatus() {
		return status;
	}

	public ArrayList<NewsData> getData() {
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

	public static class NewsData implements Serializable {
		private static final long serialVersionUID = 1L;
		private String title;
		private String summary;
		private String contents;
		private String icon;
		private String addUser;
		private String addtime;

		public String getTitle() {
			return title;
		}

		public String getSummary() {
			return summary;
		}

		public String getContents() {
			return contents;
		}

		public String getIcon() {
			return icon;
		}

		public String getAddUser() {
			return addUser;
		}

		public String getAddtime() {
			return addtime;
		}
	}
}
