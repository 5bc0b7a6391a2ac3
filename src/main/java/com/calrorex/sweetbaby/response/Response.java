/*
 * Generic reply where data is one string and expand1 carries an extra string.
 */
package com.calrorex.sweetbaby.response;

/**
 * 只有状态的返回（data为字符串）
 */
public class Response {
	private String status;
	private String data;
	private String expand1;

	public String getStatus() {
		return status;
	}

	public String getData() {
		return data;
	}

	public String getExpand1() {
		return expand1;
	}
}
