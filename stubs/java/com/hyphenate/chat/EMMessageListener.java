/*
 * Plain stand-in for the Easemob IM SDK (no server; messages kept in memory).
 * EMMessageListener: told by EMChatManager of received messages stored with saveMessage.
 */
package com.hyphenate.chat;

import java.util.List;

public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);
}
