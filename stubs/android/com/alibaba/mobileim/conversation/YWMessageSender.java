/*
 * Stands in for the IM SDK (a sign-in and chat service) that the chat with the teachers used.
 * Only the members the app calls; login succeeds for a non-empty user id and password, the
 * network always counts as connected, and no chat service is rebuilt.
 */
package com.alibaba.mobileim.conversation;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * Sends messages of one conversation. With no chat service behind it, a sent message only becomes
 * the conversation's latest message.
 */
public class YWMessageSender {

	private final YWConversation conversation;

	YWMessageSender(YWConversation conversation) {
		this.conversation = conversation;
	}

	public void sendMessage(YWMessage message, long timeout, final IWxCallback callback) {
		conversation.setLastestMessage(message);
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					callback.onSuccess();
				}
			});
		}
	}
}
