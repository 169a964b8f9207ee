/*
 * The username is fixed at construction. Nickname and avatar start as null; EaseBaseFragment
 * passes the avatar to the image loader, which shows the default picture when it is empty.
 */
package com.hyphenate.easeui.domain;

/**
 * IM 用户：用户名、昵称、头像地址。
 */
public class EaseUser {

    private final String username;
    private String nickname;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
