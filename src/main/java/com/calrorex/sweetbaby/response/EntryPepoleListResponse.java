/*
 * Reply holder with a status, a list of entries that carry only babyName, and two extra strings
 * expand2 and expand3, all read through getters.
 */
package com.calrorex.sweetbaby.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 活动报名人员列表返回
 */
public class EntryPepoleListResponse {
	private String status;
	private ArrayList<EntryPepoleData> data;
	private String expand2;
	private String expand3;

	public String getStatus() {
		return status;
	}

	public ArrayList<EntryPepoleData> getData() {
		return data;
	}

	public String getExpand2() {
		return expand2;
	}

	public String getExpand3() {
		return expand3;
	}

	public static class EntryPepoleData implements Serializable {
		private String babyName;

		public String getBabyName() {
			return babyName;
		}
	}
}
