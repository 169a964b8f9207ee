package com.valmetor.im.util;

/**
 * 数字转汉字用到的字表（见 NumToHanZUtils）。
 */
public class Tool {
    /** 零到九 */
    public static final String[] chnNumChar = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    /** 节内位权：个、十、百、千 */
    public static final String[] chnUnitChar = {"", "十", "百", "千"};
    /** 节权：每四位一节 */
    public static final String[] chnUnitSection = {"", "万", "亿", "万亿"};
}
