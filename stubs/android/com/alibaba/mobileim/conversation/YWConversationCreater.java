/*
 * Stands in for the IM SDK (a sign-in and chat service) that the chat with the teachers used.
 * Only the members the app calls; login succeeds for a non-empty user id and password, the
 * network always counts as connected, and no chat service is rebuilt.
 */
package com.alibaba.mobileim.conversation;

import java.util.HashMap;

/** Keeps one conversation per contact, in memory. */
public class YWConversationCreater {

	private final HashMap<String, YWConversation> conversations = new HashMap<String, YWConversation>();

	public YWConversation createConversationIfNotExist(String userId) {
		YWConversation conversation = conversations.get(userId);
		if (conversation == null) {
			conversation = new YWConversation();
			conversations.put(userId, conversation);
		}
		return conversation;
	}
}
