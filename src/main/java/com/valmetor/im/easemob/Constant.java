/*
 * Extends EaseConstant so that library's constants and these app-specific ones are reachable
 * through one class name. The values here are fixed strings, which callers compare with equals
 * against the values they receive.
 */
package com.valmetor.im.easemob;

import com.hyphenate.easeui.EaseConstant;

public class Constant extends EaseConstant {

    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";
    //账号已被移除
    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String ACCOUNT_CONFLICT = "conflict";
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
    public static final String ACTION_HOME_REFRESH = "action_home_refresh";
    //message extension
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
}
