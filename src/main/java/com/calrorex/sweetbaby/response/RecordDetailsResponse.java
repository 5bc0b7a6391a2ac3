/*
 * Detail reply holding one RecordData; since that type adds no fields, the ChildRecordData getters
 * read it.
 */
package com.calrorex.sweetbaby.response;

/**
 * 宝贝记录详情返回
 */
public class RecordDetailsResponse {
	private String status;
	private RecordData data;

	public String getStatus() {
		return status;
	}

	public RecordData getData() {
		return data;
	}

	/** 与列表中的一条记录相同 */
	public static class RecordData extends ChildRecordResponse.ChildRecordData {
		private static final long serialVersionUID = 1L;
	}
}
