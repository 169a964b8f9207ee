package com.valmetor.im.entity;

/**
 * 群播报常用语（app/im/getCommonLanguage 的 commonLanguageList 项）
 */
public class CommonWordEntity {
    public String title; //标题
    public String commonLanguage; //常用语内容
}
