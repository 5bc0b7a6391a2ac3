/*
 * Reply holder with a status and a list of NewsData items: title, summary, full contents, icon,
 * author and addtime strings.
 */
package com.calrorex.sweetbaby.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 校园新闻列表返回
 */
public class NewsListResponse {
	private String status;
	private ArrayList<NewsData> data;

	public String getStatus() {
		return status;
	}

	public ArrayList<NewsData> getData() {
		return data;
	}

	/**
	 * Serializable with a fixed serialVersionUID of 1, so one item can be passed as a serializable
	 * extra in an Intent or Bundle.
	 */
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
