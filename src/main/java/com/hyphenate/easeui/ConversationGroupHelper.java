/*
 * Scans the locally held group conversations for unread messages and returns the ids of groups
 * that match a test. Both public methods walk the list built by groupConversations and stop at the
 * first matching message in a conversation, so each conversation adds its id at most once. When
 * nothing matches they return an empty list, never null. Only the messages that getAllMessages
 * returns for a conversation are checked.
 */
package com.hyphenate.easeui;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 从本地群会话的未读消息里挑出群：有人 @ 我的群，业主（IM 用户名以 "u" 开头）发了新消息的群。
 */
public class ConversationGroupHelper {

    /** 业主的 IM 用户名以此开头 */
    private static final String OWNER_PREFIX = "u";

    /** 未读文字消息里出现 "@当前用户名" 的群的 id */
    public static List<String> getAtMyGroup() {
        List<String> groupIds = new ArrayList<>();
        String me = EMClient.getInstance().getCurrentUser();
        // With no logged-in user there is no name to look for, so an empty list is returned
        // instead of searching for "@null".
        if (me == null) {
            return groupIds;
        }
        for (EMConversation conversation : groupConversations()) {
            for (EMMessage message : conversation.getAllMessages()) {
                // The type check and the instanceof check must both pass before the cast below;
                // read messages and non-text messages are skipped.
                if (message.isUnread() && message.getType() == EMMessage.Type.TXT
                        && message.getBody() instanceof EMTextMessageBody) {
                    String text = ((EMTextMessageBody) message.getBody()).getMessage();
                    // A plain substring test: if the current user is "w01", the text "hi @w01"
                    // matches.
                    if (text != null && text.contains("@" + me)) {
                        groupIds.add(conversation.conversationId());
                        // One hit is enough for this group, so the rest of its messages are
                        // skipped.
                        break;
                    }
                }
            }
        }
        return groupIds;
    }

    /** 有业主发来未读消息的群的 id */
    public static List<String> getOwnersNewMessageGroup() {
        List<String> groupIds = new ArrayList<>();
        for (EMConversation conversation : groupConversations()) {
            for (EMMessage message : conversation.getAllMessages()) {
                String from = message.getFrom();
                // A prefix test on the sender id: sender "u1001" counts and "w1001" does not.
                // Messages with a null sender are skipped.
                if (message.isUnread() && from != null && from.startsWith(OWNER_PREFIX)) {
                    groupIds.add(conversation.conversationId());
                    break;
                }
            }
        }
        return groupIds;
    }

    /**
     * Keeps only group chats from all local conversations and returns a new list on each call.
     */
    private static List<EMConversation> groupConversations() {
        List<EMConversation> groups = new ArrayList<>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                groups.add(conversation);
            }
        }
        return groups;
    }
}
