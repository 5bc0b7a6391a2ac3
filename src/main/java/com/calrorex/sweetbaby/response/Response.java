package com.calrorex.sweetbaby.response;

/**
 * 只有状态的返回（data为字符串）
 */
public class Response {
	private String status;
	private String data;
	private String expand1;
	private String expand2;
	private String expand3;

	public String getStatus() {
		return status;
	}

	public String getData() {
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
}
