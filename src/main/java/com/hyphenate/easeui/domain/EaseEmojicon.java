/*
 * Holds one emoticon. The small icon, the emoji text and the type are given to the constructor;
 * the big icon, name, identity code and local file path are set afterwards through setters.
 */
package com.hyphenate.easeui.domain;

/**
 * 表情：小图标、大图（大表情 / 图片表情）、名称、识别码，图片表情另有保存到本地的文件路径。
 */
public class EaseEmojicon {

    public enum Type {
        /** 大表情 */
        BIG_EXPRESSION,
        /** 图片表情（以图片消息发送） */
        PICTURE
    }

    private int icon;
    private int bigIcon;
    private String emojiText;
    private String name;
    private String identityCode;
    private String iconPath;
    private Type type;

    /**
     * Only icon, emojiText and type are set here. bigIcon stays 0 and name, identityCode and
     * iconPath stay null until their setters run.
     */
    public EaseEmojicon(int icon, String emojiText, Type type) {
        this.icon = icon;
        this.emojiText = emojiText;
        this.type = type;
    }

    public int getBigIcon() {
        return bigIcon;
    }

    public void setBigIcon(int bigIcon) {
        this.bigIcon = bigIcon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentityCode() {
        return identityCode;
    }

    public void setIdentityCode(String identityCode) {
        this.identityCode = identityCode;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
}
