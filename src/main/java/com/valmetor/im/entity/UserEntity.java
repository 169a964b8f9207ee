/*
 * Group member record that reuses the library user fields and adds one sort key for the
 * pinyin-grouped member list.
 */
package com.valmetor.im.entity;

/**
 * 群成员（app/im/newGetGroupUserByGroupId 的 userList 项）：成员资料同 easeui 的 UserEntity，
 * 另加选择成员列表按拼音分组用的首字母。
 */
public class UserEntity extends com.hyphenate.easeui.http.UserEntity {
    /**
     * Stays null until a caller sets it; nothing here derives it from the name.
     */
    private String sortLetters; //拼音首字母，A-Z 以外为 #

    public String getNickname() {
        return nickName;
    }

    public String getHeaderImg() {
        return headerImg;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
