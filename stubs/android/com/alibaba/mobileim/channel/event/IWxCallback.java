/*
 * Stands in for the IM SDK (a sign-in and chat service) that the chat with the teachers used.
 * Only the members the app calls; login succeeds for a non-empty user id and password, the
 * network always counts as connected, and no chat service is rebuilt.
 */
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {

	public void onSuccess(Object... result);

	public void onError(int code, String info);

	public void onProgress(int progress);
}
