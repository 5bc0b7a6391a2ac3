/*
 * Stands in for the IM SDK (a sign-in and chat service) that the chat with the teachers used.
 * Only the members the app calls; login succeeds for a non-empty user id and password, the
 * network always counts as connected, and no chat service is rebuilt.
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversationCreater;

/**
 * The SDK's entry point for one IM account of an app key.
 */
public class YWIMKit {

	private final YWIMCore imCore;
	private final YWConversationCreater conversationCreater = new YWConversationCreater();
	private final IYWConversationService conversationService = new IYWConversationService() {

		@Override
		public YWConversationCreater getConversationCreater() {
			return conversationCreater;
		}
	};

	/** The stand-in has no service for an app key to select, so only the user id is kept. */
	public YWIMKit(String userId, String appKey) {
		imCore = new YWIMCore(userId);
	}

	public YWIMCore getIMCore() {
		return imCore;
	}

	public IYWConversationService getConversationService() {
		return conversationService;
	}
}
