/*
 * Plain stand-in for the Easemob IM SDK (no server; messages kept in memory).
 * EMMessageListener: told by EMChatManager of messages that arrive; the stand-in tells only
 * onMessageReceived (of received messages stored with saveMessage).
 */
package com.hyphenate.chat;

import java.util.List;

public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageRead(List<EMMessage> messages);

    void onMessageDelivered(List<EMMessage> messages);

    void onMessageRecalled(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);
}
