package com.hyphenate.easeui;

/**
 * 聊天页的常量（easemob.Constant 继承它）。打开聊天页的 Intent 用 chatType / userId 两个参数。
 */
public class EaseConstant {

    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final String EXTRA_USER_ID = "userId";

    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
}
