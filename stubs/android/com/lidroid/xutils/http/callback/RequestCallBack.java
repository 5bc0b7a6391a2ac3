/*
 * Stands in for xUtils 2 (com.lidroid.xutils), the HTTP library the app was built with; not served
 * by any package registry, so only the members WaitingProgress uses are written here.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Both methods are called on the main thread.
 */
public abstract class RequestCallBack<T> {

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
