/*
 * Stands in for xUtils 2 (com.lidroid.xutils), the HTTP library the app was built with; not served
 * by any package registry, so only the members WaitingProgress uses are written here.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
