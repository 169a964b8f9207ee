/*
 * Groups a list of emoticons with one icon and one type. All three fields start unset (null or 0)
 * and are filled only through the setters.
 */
package com.hyphenate.easeui.domain;

import java.util.List;

/**
 * 一组表情：表情列表、组图标、类型。
 */
public class EaseEmojiconGroupEntity {

    private List<EaseEmojicon> emojiconList;
    private int icon;
    private EaseEmojicon.Type type;

    public void setEmojiconList(List<EaseEmojicon> emojiconList) {
        this.emojiconList = emojiconList;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setType(EaseEmojicon.Type type) {
        this.type = type;
    }
}
