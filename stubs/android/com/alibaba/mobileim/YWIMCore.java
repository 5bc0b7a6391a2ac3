/*
 * Stands in for the IM SDK (a sign-in and chat service) that the chat with the teachers used.
 * Only the members the app calls; login succeeds for a non-empty user id and password, the
 * network always counts as connected, and no chat service is rebuilt.
 */
package com.alibaba.mobileim;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.login.YWLoginState;

/**
 * The login of one IM account. The result is delivered on the main thread, as the SDK does.
 */
public class YWIMCore {

	/** Error code of a login without a user id or password. */
	private static final int ERROR_EMPTY_ACCOUNT = 3;

	private final String userId;
	private YWLoginState loginState = YWLoginState.idle;
	private String loginUserId;

	YWIMCore(String userId) {
		this.userId = userId;
	}

	public void login(final String password, final IWxCallback callback) {
		loginState = YWLoginState.logining;
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password)) {
					loginUserId = userId;
					loginState = YWLoginState.success;
					callback.onSuccess();
				} else {
					loginState = YWLoginState.fail;
					callback.onError(ERROR_EMPTY_ACCOUNT, "账号或密码不能为空");
				}
			}
		});
	}

	public void logout() {
		loginUserId = null;
		loginState = YWLoginState.idle;
	}

	public YWLoginState getLoginState() {
		return loginState;
	}

	public String getLoginUserId() {
		return loginUserId;
	}
}
